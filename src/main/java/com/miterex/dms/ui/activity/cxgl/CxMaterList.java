/*
 * Loads the detail lines of one or more delivery orders from the server and lets the user adjust a
 * quantity and a unit for each product before returning the selection. initData sends the order
 * ids from the fragment arguments to the page-download API. It looks each returned line up in the
 * local Bas_Materiel table and keeps only rows whose SalesCategoryID is 11, 22 or 71, seeded with
 * the server quantity. The kept rows back the RecyclerView through materList, while mBuyData holds
 * the selected rows keyed by MaterID + LineType + periodpromotionid + perioddetailid. The plus and
 * minus buttons, the quantity field and the unit labels all update mBuyData, and freshBarPrice
 * recomputes the bottom totals from it. Commit hands the map back to the caller.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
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
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CxMaterList extends BaseFragment {

    /**
     * Inflated once and cached, so a back-stack re-creation reuses the same view tree and keeps
     * the rows and quantities already entered.
     */
    private View root;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the adapter, in bind order. Adapter positions index straight into this list.
     */
    private List<BasMaterielData> materList;
    private MaterRecyclerViewAdapter adapter;
    /**
     * Selected rows keyed by MaterID + LineType + periodpromotionid + perioddetailid. Each key
     * appears once, so two server lines with the same key share one entry and the later one wins.
     * At load, each value is the same object as its row in materList unless two rows share a key.
     */
    private HashMap<String, BasMaterielData> mBuyData;
    private LinearLayout llHj;
    private String orderIdStr;
    private RelativeLayout empty;
    private LinearLayout llBottom;
    private TextView tvMaterType, tvMaterTotal, tvMaterAmount, tvCommit;
    /**
     * True only when the config value IsShowPurPrice is exactly "1". It controls whether the
     * total-amount block and the per-row price are shown.
     */
    private boolean IsShowPurPrice;

    public CxMaterList() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = this.getArguments();

        // A View can have only one parent, so a cached root must be detached from its old
        // container before it is returned again. Otherwise the framework would throw when
        // re-adding it.
        if (root == null) {
            root = View.inflate(manageActivity, R.layout.mater_search_main1, null);
        } else {
            // 保证只被加载一次
            final ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        // A click listener makes the root clickable, so taps on empty areas are consumed here
        // instead of reaching views behind this fragment.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 返回
        setBtnBack(root);

        TextView txtTop = (TextView) root.findViewById(R.id.txtTop);
        txtTop.setText("配送商品");
        // The fragment must be created with arguments. orderIdStr is passed through
        // StrUtil.nullToStr before it is sent as the Orderids parameter.
        orderIdStr = bundle.getString("orderIdStr");
        IsShowPurPrice= "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));
        // materList and IsShowPurPrice must be set before initView, because the adapter reads
        // materList for its item count and initView reads the flag.
        materList = new ArrayList<>();

        mBuyData = new HashMap<>();

        // The order matters: initView creates the adapter and the views that the network callback
        // touches, and listener needs the adapter to exist.
        initView();
        initData();
        listener();
        return root;

    }

    /**
     * rv、上面的控件
     */
    private void initView() {

        // Looks up the list, the bottom-bar views and the empty placeholder, and creates the
        // adapter over materList. Hides the total-amount row when prices are not to be shown.
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        // 设置布局管理器
        RecyclerLinearLayoutManager recyclerLinearLayoutManager = new RecyclerLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerLinearLayoutManager);
        // 设置adapter
         adapter = new MaterRecyclerViewAdapter(manageActivity);

        recyclerView.setAdapter(adapter);

        tvMaterType = (TextView) root.findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) root.findViewById(R.id.tvMaterTotal);
        llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPurPrice){
            llHj.setVisibility(View.VISIBLE);
        }else{
            llHj.setVisibility(View.GONE);
        }
        tvMaterAmount = (TextView) root.findViewById(R.id.tvMaterAmount);
        tvCommit = (TextView) root.findViewById(R.id.tvCommit);
        empty = (RelativeLayout) root.findViewById(R.id.empty);
        llBottom = (LinearLayout) root.findViewById(R.id.llBottom);
    }

    /**
     * 数据
     */
    private void initData() {
        // Builds a login request with a single table model that asks for
        // TMS_CarLoad_SFA_Order_Header_Detail for the given order ids. It sends the request
        // asynchronously, and processing then fills materList and mBuyData.
        String apiPageDownload = DMSGlobalService.getAPIPageDownload(manageActivity);

        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{
                new TableModel("TMS_CarLoad_SFA_Order_Header_Detail").addParams("Orderids", StrUtil.nullToStr(orderIdStr))});
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);

        Log.i("ok", "body:" + body);
        DMSAsynTask.create(getActivity()).addLoginComm().setParameter(apiPageDownload).setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult result) {
                    }

                    @Override
                    public void processing(DataResult result) {
                        // There are three failure levels, each ending in a toast. The transport
                        // result, then the secondary flag set after JSON conversion, then the
                        // server's own success flag inside the response model.
                        if (result.isResult()) {

                            // Parses the raw response into BaseResModel<BaseModel> and stores it
                            // back on the result, which is why getDatas is read only after this
                            // call.
                            DMSGlobalService.jsonToObj(result,
                                    new TypeToken<BaseResModel<BaseModel>>() {
                                    }.getType());
                            BaseResModel<BaseModel> datas = (BaseResModel<BaseModel>) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                                return;
                            }

                            if (datas.isResult()) { // 成功

                                List<BasMaterielData> list =  datas.getData().getTMS_CarLoad_SFA_Order_Header_Detail().Table;

                                // An empty or missing table shows the placeholder and stops,
                                // leaving materList empty and the bottom bar untouched.
                                if (list != null && list.size() > 0) {
                                    empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    return;
                                }

                                DBUtil dbUser = TrSetData.getDbUser();
                                // Each server line only contributes its MaterID and qty. The row
                                // actually displayed is the local Bas_Materiel record, so names,
                                // prices and units come from the local database.
                                for (int i = 0; i < list.size(); i++) {
                                    BasMaterielData temp = list.get(i);
                                    Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=?",
                                            new String[]{String.valueOf(temp.MaterID)});
                                    // 不能使用count判断,会出现null指针
                                    if (cursor != null) {
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            BasMaterielData xsda = BasMaterielData
                                                    .getData(cursor, 1);
                                            // Local rows in any other sales category are dropped.
                                            // If every line is dropped, the list is visible but
                                            // empty and no totals are shown.
                                            if (xsda.SalesCategoryID == 11
                                                    || xsda.SalesCategoryID == 22
                                                    || xsda.SalesCategoryID == 71) {
                                                xsda.loc_buy = temp.qty;
                                                // This key is built the same way as in the adapter
                                                // and refMaterielBuyNum.
                                                mBuyData.put(
                                                        xsda.MaterID + xsda.LineType
                                                                + StrUtil.nullToStr(xsda.periodpromotionid)
                                                                + StrUtil.nullToStr(xsda.perioddetailid),
                                                        xsda);
                                                materList.add(xsda);
                                            }
                                        }
                                        // Closed inside the null check so every cursor that was
                                        // opened is released, whether or not it had a row.
                                        cursor.close();
                                    }
                                }
                                // The bottom bar and totals appear only when at least one row
                                // survived the category filter.
                                if (materList != null && materList.size() > 0) {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                    llBottom.setVisibility(View.VISIBLE);
                                    freshBarPrice();
                                }
                            } else {
                                DialogUtil.showToast(datas.getErrorMsg());
                            }
                        } else {
                            DialogUtil.showToast(result.getInfo());
                        }
                    }

                }).execute("");

    }

    /**
     * 监听
     */
    private void listener() {
        // 设置item及item中控件的监听事件
        adapter.setOnItemClickListener(new OnItemClickContentListener() {

            @Override
            public void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder viewHolder) {

            }

            @Override
            public void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder viewHolder) {
                // Minus and plus are incremental (add = true). For example, loc_buy 3 with minus
                // becomes 2. notifyItemChanged then rebinds the row, whose setText re-enters the
                // watcher with the same absolute value.
                int mPosition = viewHolder.getLayoutPosition();
                BasMaterielData mater = materList.get(mPosition);
                refMaterielBuyNum(mBuyData, mater, -1, true);
                adapter.notifyItemChanged(mPosition);
                freshBarPrice();
            }

            @Override
            public void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder viewHolder) {
                int mPosition = viewHolder.getLayoutPosition();
                BasMaterielData mater = materList.get(mPosition);
                refMaterielBuyNum(mBuyData, mater, 1, true);
                adapter.notifyItemChanged(mPosition);
                freshBarPrice();
            }

            @Override
            public void onItemClick(MaterRecyclerViewAdapter.ViewHolder viewHolder) {

            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the whole selection map as an extra with result code -1, the value of
                // Activity.RESULT_OK. Rows whose quantity dropped to zero are absent unless they
                // are plan-order rows.
                Intent intent = new Intent();
                intent.putExtra("mBuyData", mBuyData);
                finishFragmentWhitReslut(-1, intent);
            }
        });
    }

    /**
     * Updates the quantity for mater's key. With add false, num is the new absolute quantity; with
     * add true, it is a delta added to the stored one. If the key is absent, mater itself becomes
     * the entry. For example, stored 1 with delta -1 gives 0. That is clamped at 0 and the key is
     * removed when IsPLANOrder is 0, so a plan-order row stays in the map with quantity 0. Any
     * positive result puts the entry under the key.
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> mBuyData, BasMaterielData mater, int num, boolean add) {

        // 增量修改
        BasMaterielData xsda = mBuyData.get(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid));

        if (xsda == null) {
            xsda = mater;
        }
        if (!add) {
            xsda.loc_buy = num;
        } else {
            xsda.loc_buy = StrUtil.nullToInt(xsda.loc_buy) + num;
        }
        // Copied back so the displayed row shows the new quantity even when the map held a
        // different object for the key.
        mater.loc_buy = xsda.loc_buy;
        if (xsda.loc_buy <= 0) {
            xsda.loc_buy = 0;
            if (xsda.IsPLANOrder == 0)// 非计划订单才移除
            {
                mBuyData.remove(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid));
            }
        } else {
            mBuyData.put(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid), xsda);
        }

    }

    /**
     * Recomputes three totals from mBuyData only, never from materList: the number of selected
     * keys, the sum of quantities, and the amount. Each amount term is quantity times a unit
     * price. That price is yhPrice when Pricepolicy is set; otherwise it is SmallPrice or
     * SalePrice, depending on isSmall. For example, qty 3 at SalePrice 2.50 with no policy plus
     * qty 2 at yhPrice 1.20 gives type 2, total 5 and amount 9.90.
     */
    private void freshBarPrice() {
        BigDecimal numAll = new BigDecimal("0");
        BigDecimal sumCostfreeMater = new BigDecimal("0.00");// 合计金额

        Iterator<Entry<String, BasMaterielData>> it0 = mBuyData.entrySet()
                .iterator();
        while (it0.hasNext()) {
            Map.Entry<String, BasMaterielData> data0 = it0
                    .next();
            BasMaterielData xsda = data0.getValue();
            BigDecimal loc_buy = StrUtil.nullToBigDecimal(xsda.loc_buy);
            numAll = numAll.add(loc_buy);
            BigDecimal kcMoney = new BigDecimal("0.00");

            if (TextUtils.isEmpty(xsda.Pricepolicy)) {
                kcMoney = (xsda.isSmall == 1 ? StrUtil.nullToBigDecimal(xsda.SmallPrice) : StrUtil.nullToBigDecimal(xsda.SalePrice));
            } else {
                kcMoney = StrUtil.nullToBigDecimal(xsda.yhPrice);
            }
            sumCostfreeMater = sumCostfreeMater.add(loc_buy.multiply(kcMoney));

        }
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        // The quantity sum is shown as an int, so any fractional part of the BigDecimal total is
        // dropped.
        tvMaterTotal.setText(""+numAll.intValue());
        tvMaterAmount.setText(manageActivity.getString(R.string.money_symbol) + StrUtil.formatDoubleStr(sumCostfreeMater, "0.00"));
    }

    /**
     * 点击监听器
     */
    public interface OnItemClickContentListener {
        /**
         * Callbacks that the adapter fires from row views. Jian is wired to the minus image and
         * Jia to the plus image, and each receives the holder so the handler can read its current
         * position.
         */
        void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder viewHolder);

        void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder viewHolder);

        void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder viewHolder);

        void onItemClick(MaterRecyclerViewAdapter.ViewHolder viewHolder);
    }

    /**
     * 自定义的Adapter
     */
    private class MaterRecyclerViewAdapter extends RecyclerView.Adapter<MaterRecyclerViewAdapter.ViewHolder> {

        /**
         * Binds rows of materList, merges each row with its mBuyData entry, and wires the unit
         * toggles and the quantity field. Rebinding a row recomputes the bottom totals.
         */
        private LayoutInflater mLayoutInflater;

        private OnItemClickContentListener mOnRecyclerViewItemClickListener;

        // 设置回调接口
        public void setOnItemClickListener(OnItemClickContentListener mOnRecyclerViewItemClickListener) {
            this.mOnRecyclerViewItemClickListener = mOnRecyclerViewItemClickListener;
        }

        public MaterRecyclerViewAdapter(Context context) {
            super();
            this.mLayoutInflater = LayoutInflater.from(context);
        }

        // 加载item布局
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mater_select_item1, parent, false);

            return new ViewHolder(view);
        }

        // 绑定数据
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The map entry for the row's key is authoritative for quantity and unit choice, so
            // these are copied onto the row before display. Pricepolicy flows the other way, from
            // the row to the entry.
            BasMaterielData mater = materList.get(position);
            BasMaterielData xsda = mBuyData.get(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid));

            if (xsda != null) {
                mater.loc_buy = xsda.loc_buy;
                mater.isSmall = xsda.isSmall;
            }

            // 下单相关
            if (xsda != null) {

                xsda.Pricepolicy = mater.Pricepolicy;
            }

            holder.tvMaterName.setText(StrUtil.nullToStr(mater.MaterName));
            holder.tvMaterCode.setText(StrUtil.nullToStr(mater.MaterCode));
            // Shows the pack size as "1x" followed by ConFactor with no decimals, for example
            // 1x24.
            holder.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(mater.ConFactor, "0"));

            DMSImg.create().loadImage(manageActivity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), mater.ThumbnailMaterPhotoURL);

            if (mater.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }

            // 显示大小单位
            // 基本单位
            holder.tvBaseLabel.setText(StrUtil.nullToStr(mater.BasicUnitName));
            // 小单位
            holder.tvSmallLabel.setText(StrUtil.nullToStr(mater.SmallestUnitName));

            // The chosen unit label gets the blue background and white text, and the other gets
            // gray. isSmall == 1 means the small unit is chosen.
            if (mater.isSmall == 1) { // 取小单位
                // 选中颜色
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                // 背景灰色，字体灰色
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            } else {
                // 选中颜色
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                // 背景灰色，字体灰色
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }

            // Fills yhPrice only when it is still null, from SmallPrice or SalePrice according to
            // the current unit. A price already set by a unit switch is kept.
            if (mater.yhPrice == null) {
                if (mater.isSmall == 1) {
                    mater.yhPrice = mater.SmallPrice;
                } else {
                    mater.yhPrice = mater.SalePrice;
                }
            }
            if (!IsShowPurPrice){
                // INVISIBLE rather than GONE, so the row keeps its layout whether or not the price
                // is shown.
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }else{
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(mater.yhPrice, "0.00"));
            }
            //采用无原价
            holder.tvOringinPrice.setVisibility(View.GONE);
            // On a reused holder, this setText fires the watcher already attached. It writes the
            // value back through refMaterielBuyNum as an absolute quantity.
            holder.etNum.setText(StrUtil.nullToStr(mater.loc_buy));

            // Switches the row to the basic unit, unless its category is 71 or it is a plan order.
            // If the row is selected, the price moves to SalePrice, mBasPrice equals SalePrice,
            // and mSmalPrice is the row's yhPrice divided by ConFactor. With the entry being the
            // row itself, SalePrice 12 and ConFactor 24 give yhPrice 12 and mSmalPrice 0.5.
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mPosition = holder.getLayoutPosition();
                    BasMaterielData mater = materList.get(mPosition);

                    // 销售类别71或计划订单不切换单位
                    if (mater.SalesCategoryID==71||mater.IsPLANOrder == 1){
                        return;
                    }

                    // 编辑模式为否
                    mater.isModify = false;

                    // 在update前设置
                    mater.isEditMater = false;

                    // 选择基本单位

                    mater.isSmall = 0;

                    if (mBuyData != null) {

                        if (mBuyData.containsKey(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) +
                                StrUtil.nullToStr(mater.perioddetailid))) {
                            BasMaterielData xsda = mBuyData.get(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) +
                                    StrUtil.nullToStr(mater.perioddetailid));
                            xsda.isSmall = 0;
                            xsda.isEditMater = false;

                            xsda.yhPrice = xsda.SalePrice;
                            xsda.mBasPrice = xsda.yhPrice;
                            xsda.mSmalPrice = mater.yhPrice / mater.ConFactor;

                            // The running discount is recomputed from the per-basic-unit discount
                            // times the current quantity.
                            xsda.allDgDiscount = xsda.basDgDiscount * xsda.loc_buy;
                            mBuyData.put(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid), xsda);

                            mater.yhPrice = xsda.yhPrice;
                            mater.mBasPrice = xsda.mBasPrice;
                            mater.mSmalPrice = xsda.mSmalPrice;

                        } else {

                            // An unselected row only changes its displayed price. Nothing is added
                            // to mBuyData, so the totals are unchanged.
                            mater.yhPrice = mater.SalePrice;

                        }


                    } else {

                        mater.yhPrice = mater.SalePrice;

                    }


                    adapter.notifyItemChanged(mPosition);
                    freshBarPrice();
                }
            });

            // Switches the row to the small unit under the same category-71 and plan-order guard.
            // The price becomes SalePrice divided by ConFactor, rounded half-up to 6 decimals. For
            // example, SalePrice 12 and ConFactor 24 give yhPrice 0.5, mBasPrice 12 and mSmalPrice
            // 0.5.
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int mPosition = holder.getLayoutPosition();
                    BasMaterielData mater = materList.get(mPosition);

                    // 销售类别71或计划订单不切换单位
                    if (mater.SalesCategoryID==71||mater.IsPLANOrder == 1){
                        return;
                    }

                    // 编辑模式为否
                    mater.isModify = false;
                    // 在update前设置
                    mater.isEditMater = false;

                    // 选择小单位

                    mater.isSmall = 1;

                    BigDecimal pkgnum = StrUtil.nullToBigDecimal(mater.ConFactor);


                    if (mBuyData != null) {

                        if (mBuyData.containsKey(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid))) {
                            BasMaterielData xsda = mBuyData.get(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid));
                            xsda.isSmall = 1;
                            xsda.isEditMater = false;

                            xsda.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(xsda.SalePrice).divide(pkgnum,
                                    6, BigDecimal.ROUND_HALF_UP));
                            xsda.mBasPrice = xsda.yhPrice * mater.ConFactor;
                            xsda.mSmalPrice = xsda.yhPrice;

                            // Mirrors the basic-unit branch but uses the per-small-unit discount.
                            xsda.allDgDiscount = xsda.smalDgDiscount * xsda.loc_buy;

                            mBuyData.put(mater.MaterID + mater.LineType + StrUtil.nullToStr(mater.periodpromotionid) + StrUtil.nullToStr(mater.perioddetailid), xsda);

                            mater.yhPrice = xsda.yhPrice;
                            mater.mBasPrice = xsda.mBasPrice;
                            mater.mSmalPrice = xsda.mSmalPrice;


                        } else {

                            // An unselected row only gets its displayed small-unit price. The
                            // selection map is not touched.
                            mater.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mater.SalePrice).divide(pkgnum,
                                    6, BigDecimal.ROUND_HALF_UP));

                        }


                    } else {
                        mater.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(mater.SalePrice).divide(pkgnum,
                                6, BigDecimal.ROUND_HALF_UP));
                    }


                    adapter.notifyItemChanged(mPosition);
                    freshBarPrice();

                }
            });

            // Totals are recomputed on every bind, so scrolling and notifyItemChanged both refresh
            // the bottom bar.
            freshBarPrice();
            setOnListtener(holder);

        }


        /**
         * 设置监听事件
         */
        protected void setOnListtener(final ViewHolder holder) {
            // Row and button callbacks and the quantity watcher are attached only when a listener
            // was set. listener() sets one in onCreateView before any data arrives, so every bound
            // row gets them.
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

                // A recycled holder still carries the watcher from its previous row. It is removed
                // first so one field never drives several rows at once.
                if (holder.numWatcher != null) {
                    holder.etNum.removeTextChangedListener(holder.numWatcher);
                }
                holder.numWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Treats the typed text as an absolute quantity for the row now at this
                        // holder's position. It then refreshes the current price and, when a price
                        // policy exists, shows the list price struck through for the current unit.
                        int mPosition = holder.getLayoutPosition();
                        int num = StrUtil.nullToInt(editable.toString());
                        BasMaterielData mater = materList.get(mPosition);
                        refMaterielBuyNum(mBuyData, mater, num, false);
                        holder.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(mater.yhPrice, "0.00"));

                        if (TextUtils.isEmpty(mater.Pricepolicy)) {
                            holder.tvOringinPrice.setVisibility(View.GONE);
                        } else {
                            holder.tvOringinPrice.setVisibility(View.VISIBLE);
                            holder.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(mater.isSmall == 1 ? mater.SmallPrice : mater.SalePrice, "0.00"));
                            holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//加中划线
                        }
                        freshBarPrice();

                    }
                };
                holder.etNum.addTextChangedListener(holder.numWatcher);

            }
        }

        /**
         * 内部类
         *
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView tvMaterName, tvMaterCode, tvMaterGg;
            private LinearLayout llStock;
            private TextView tvBaseNum, tvBaseUnit, tvSmallNum, tvSmallUnit;
            private ImageView ivMaterIcon, ivMaterProm;
            private TextView tvBaseLabel, tvSmallLabel, tvCurrPrice, tvOringinPrice;
            private EditText etNum;
            private ImageView ivJian, ivJia;
            /**
             * Kept on the holder so setOnListtener can detach the previous watcher before
             * attaching a new one on rebind.
             */
            private TextWatcher numWatcher;

            public ViewHolder(View itemView) {
                super(itemView);
                tvMaterName = (TextView) itemView.findViewById(R.id.tvMaterName);
                tvMaterCode = (TextView) itemView.findViewById(R.id.tvMaterCode);
                tvMaterGg = (TextView) itemView.findViewById(R.id.tvMaterGg);
                llStock = (LinearLayout) itemView.findViewById(R.id.llStock);
                tvBaseNum = (TextView) itemView.findViewById(R.id.tvBaseNum);
                tvBaseUnit = (TextView) itemView.findViewById(R.id.tvBaseUnit);
                tvSmallNum = (TextView) itemView.findViewById(R.id.tvSmallNum);
                tvSmallUnit = (TextView) itemView.findViewById(R.id.tvSmallUnit);
                ivMaterIcon = (ImageView) itemView.findViewById(R.id.ivMaterIcon);
                ivMaterProm = (ImageView) itemView.findViewById(R.id.ivMaterProm);
                tvBaseLabel = (TextView) itemView.findViewById(R.id.tvBaseLabel);
                tvSmallLabel = (TextView) itemView.findViewById(R.id.tvSmallLabel);
                tvCurrPrice = (TextView) itemView.findViewById(R.id.tvCurrPrice);
                tvOringinPrice = (TextView) itemView.findViewById(R.id.tvOriginPrice);
                ivJian = (ImageView) itemView.findViewById(R.id.ivJian);
                etNum = (EditText) itemView.findViewById(R.id.etNum);
                ivJia = (ImageView) itemView.findViewById(R.id.ivJia);
            }
        }

        @Override
        public int getItemCount() {
            // Item count follows materList, so rows appear only after initData fills the list and
            // calls notifyDataSetChanged.
            return materList.size();
        }

    }

}
