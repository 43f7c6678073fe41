/*
 * Shows the goods on one or more vehicle-sales delivery orders and lets the user change their
 * quantities, units and attributes before handing the edited list back to the caller. initView
 * reads the order ids and the purchase-price setting and sets up the list. initData then fetches
 * order lines and attributes from the server, joins each line to the local Bas_Materiel table, and
 * fills materList (the rows shown) and mBuyData (the cart) with the same objects. Row controls in
 * the adapter send quantity changes through refMaterielBuyNum, which edits mBuyData entries
 * matched by MaterID. After a change, freshBarPrice recomputes the bottom totals from mBuyData,
 * and the commit button returns mBuyData and the order ids as the activity result.
 */
package com.miterex.dms.ui.activity.cxgl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.miterex.dms.model.OrderTmsHeaderModel;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ConfigData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.widget.RecyclerLinearLayoutManager;
import com.miterex.dms.ui.widget.ShopPlusView;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.UtilPopWindown;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 车销配送单商品信息页
 * 商品信息显示区域
 */

public class CxMaterListAct extends HzBaseActivity {
    private RecyclerView recyclerView;
    private MaterRecyclerViewAdapter adapter;

    private RelativeLayout empty;
    private LinearLayout llHj;
    private TextView tvMaterType;
    private TextView tvMaterTotal;
    private TextView tvMaterAmount;
    private TextView tvCommit;

    /**
     * Rows shown by the adapter, in server order, holding only lines that passed the
     * sales-category filter; getItemCount and every position lookup use this list.
     */
    private List<BasMaterielData> materList;
    /**
     * Cart returned on commit; initData fills it with the same objects as materList. Entries are
     * matched to rows by MaterID (first match wins), added when a quantity rises above zero, and
     * removed at zero unless IsPLANOrder is nonzero.
     */
    private List<BasMaterielData> mBuyData;
    /**
     * True only when the config value IsShowPurPrice equals "1"; it controls the bottom amount row
     * and each row's unit price.
     */
    private boolean IsShowPurPrice;
    /**
     * Order id string from the launching intent; it is sent as the Orderids request parameter and
     * passed back unchanged in the result.
     */
    private String orderIdStr;
    /**
     * Bottom bar, made visible in initData only after at least one line survives the category
     * filter.
     */
    private LinearLayout llBottom;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        this.setBtnBack();
        TextView txtTop = (TextView) findViewById(R.id.txtTop);
        txtTop.setText("配送商品");

        orderIdStr = getIntent().getStringExtra("orderIdStr");
        IsShowPurPrice = "1".equals(ConfigData.getConfigValue("IsShowPurPrice"));

        materList = new ArrayList<>();
        mBuyData = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new RecyclerLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        adapter = new MaterRecyclerViewAdapter(activity);
        recyclerView.setAdapter(adapter);


        tvMaterType = (TextView) findViewById(R.id.tvMaterType);
        tvMaterTotal = (TextView) findViewById(R.id.tvMaterTotal);
        llHj = (LinearLayout) findViewById(R.id.llHj);
        if (IsShowPurPrice) {//是否显示采购价
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
        tvMaterAmount = (TextView) findViewById(R.id.tvMaterAmount);

        tvCommit = (TextView) findViewById(R.id.tvCommit);

        empty = (RelativeLayout) findViewById(R.id.empty);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        // listener() registers the adapter's item listener; the cut/add buttons of each bound row
        // call into it.
        initData();
        listener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mater_search_main1;
    }

    /**
     * 获取所有商品数据
     */
    private void initData() {
        // Builds a report request for the TMS_CarLoad_SFA_Order_Header_Detail table with Orderids
        // taken from orderIdStr through nullToStr, serialises the login request model with Gson
        // and posts it; all handling of the reply happens in processing.
        String strUrl = DMSGlobalService.getAPIDownLoadReport(activity);
        TableModel tables = new TableModel("TMS_CarLoad_SFA_Order_Header_Detail")
                .addParams("Orderids", StrUtil.nullToStr(orderIdStr));
        BaseReqModel model = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{tables});
        Gson gson = new GsonBuilder().create();
        String data = gson.toJson(model);
        Log.i("ok", "body:" + data);
        DMSAsynTask.create(activity).addLoginComm().setParameter(strUrl).setParameterBody(data).
                setCallback(new DMSAsynTask.Callback() {

                    @Override
                    public void processing(DataResult result) {
                        // Three checks must pass before data is used: the transport result,
                        // isResult2 after JSON parsing, and the response model's own isResult.
                        // Each failure shows its own message as a toast and leaves the list
                        // untouched.
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel<BaseModel> baseResModel = (BaseResModel<BaseModel>) result.getDatas();
                            if (result.isResult2()) {
                                if (baseResModel.isResult()) {
                                    OrderTmsHeaderModel orderTmsHeaderModel = baseResModel.getData().getTMS_CarLoad_SFA_Order_Header_Detail();
                                    List<BasMaterielData> rListData = orderTmsHeaderModel.Table; //配送单据商品信息
                                    List<ShopAttribute> rListAttr = orderTmsHeaderModel.Table1; //配送单据商品属性信息
                                    //进行商品显示
                                    if (rListData != null && rListData.size() > 0) {
                                        // The list is shown as soon as the reply has lines, before
                                        // filtering. If no line passes the filter below, the list
                                        // stays visible but empty and llBottom is not touched.
                                        empty.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                        DBUtil db = TrSetData.getDbUser();
                                        for (int i = 0; i < rListData.size(); i++) {
                                            BasMaterielData loc_m = rListData.get(i);
                                            // Each order line is joined to the local Bas_Materiel
                                            // row by MaterID; a line with no local row is dropped.
                                            Cursor cur = db.getRawSql("select * from Bas_Materiel where MaterID=?",
                                                    new String[]{String.valueOf(loc_m.MaterID)});//获取商品信息
                                            if (cur != null) {
                                                if (cur.getCount() > 0) {
                                                    cur.moveToFirst();
                                                    BasMaterielData materiel = BasMaterielData.getData(cur, 1);
                                                    if (materiel.SalesCategoryID == 11 || materiel.SalesCategoryID == 22 || materiel.SalesCategoryID == 71) {//只取销售类别为11、22、71的商品
                                                        // The ordered quantity becomes the initial cart
                                                        // quantity. unittype 1 maps to the base unit
                                                        // (isSmall 0) and any other value to the smallest
                                                        // unit (isSmall 1), which later selects SalePrice or
                                                        // SmallPrice for pricing.
                                                        materiel.loc_buy = loc_m.qty;
                                                        if (loc_m.unittype == 1) {
                                                            materiel.isSmall = 0;
                                                        } else {
                                                            materiel.isSmall = 1;
                                                        }
                                                        //商品属性
                                                        if (rListAttr != null && rListAttr.size() > 0) {
                                                            // Attribute rows are matched on MaterID, so every
                                                            // attribute row for that material is copied onto
                                                            // each of its lines, with its qty as PurNum. When
                                                            // the reply has no attribute rows, AttList keeps
                                                            // whatever getData left.
                                                            List<ShopNorm> loc_list_norm = new ArrayList<>();
                                                            for (int j = 0; j < rListAttr.size(); j++) {//寻找对应商品下相应明细的属性
                                                                if (rListAttr.get(j).MaterID.equals(materiel.MaterID)) {
                                                                    ShopNorm norm = new ShopNorm();
                                                                    norm.PMaterID = materiel.MaterID;
                                                                    norm.PurNum = rListAttr.get(j).qty;
                                                                    norm.materAttributeName = rListAttr.get(j).materAttributeName;
                                                                    norm.materAttributeId = rListAttr.get(j).materAttributeId;
                                                                    loc_list_norm.add(norm);
                                                                }
                                                            }
                                                            materiel.AttList = loc_list_norm;
                                                        }
                                                        // The same object goes into both lists, so a change
                                                        // made through a cart entry shows on its row and the
                                                        // reverse, until refMaterielBuyNum removes or
                                                        // re-adds the entry.
                                                        mBuyData.add(materiel);
                                                        materList.add(materiel);
                                                    }
                                                }
                                                // Closed whether or not the lookup found a row.
                                                cur.close();
                                            }
                                        }

                                        // The adapter, bottom bar and totals are refreshed only
                                        // when at least one line passed the category filter.
                                        if (materList != null && materList.size() > 0) {
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                            llBottom.setVisibility(View.VISIBLE);
                                            freshBarPrice();
                                        }
                                    } else {
                                        empty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                } else {
                                    DialogUtil.showToast(baseResModel.getErrorMsg());
                                }
                            } else {
                                DialogUtil.showToast(result.getInfo());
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


    private void listener() {
        adapter.setOnItemClickListener(new OnItemClickContentListener() {
            @Override
            public void onItemClick(MaterRecyclerViewAdapter.ViewHolder holder) {

            }

            @Override
            public void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder holder) {
                // The holder's current layout position indexes materList. The change goes through
                // refMaterielBuyNum in step mode, so +1 on 2 gives 3, and -1 on 1 gives 0, which
                // drops the cart entry unless IsPLANOrder is nonzero.
                int pos = holder.getLayoutPosition();
                BasMaterielData mater = materList.get(pos);
                refMaterielBuyNum(mBuyData, mater, 1, true);
                // Only this row is rebound; the totals are then recomputed from mBuyData.
                adapter.notifyItemChanged(pos);
                freshBarPrice();
            }

            @Override
            public void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder holder) {
                int pos = holder.getLayoutPosition();
                BasMaterielData mater = materList.get(pos);
                refMaterielBuyNum(mBuyData, mater, -1, true);
                adapter.notifyItemChanged(pos);
                freshBarPrice();
            }

            @Override
            public void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder holder) {

            }
        });

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // mBuyData is created as an ArrayList in initView, which is Serializable, so the
                // cast holds; the caller receives the edited cart and the same order ids with
                // RESULT_OK.
                intent.putExtra("mBuyData", (Serializable)mBuyData);
                intent.putExtra("orderIdStr", orderIdStr);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 刷新购物车
     */
    public void refMaterielBuyNum(List<BasMaterielData> mBuyData,
                                                     BasMaterielData mater, int num, boolean isAdd) {
        // Looks up the first cart entry with mater's MaterID. If none exists, mater itself becomes
        // the entry to update, which is how a row removed at zero gets back into the cart.
        BasMaterielData result = null;
        int match = -1;
        for (int i = 0; i < mBuyData.size(); i++) {// 按商品ID查找已购商品
            if (mater.MaterID.equals(mBuyData.get(i).MaterID)) {
                result = mBuyData.get(i);
                match = i;
                break;
            }
        }
        if (result == null) {// 未买
            result = mater;
        }
        // 买的次数
        if (isAdd) {
            // isAdd true treats num as a step (+1 or -1 from the row buttons); false treats it as
            // the new absolute quantity, as the edit box and the attribute popup pass it.
            result.loc_buy = StrUtil.nullToInt(result.loc_buy) + num;
        } else {
            result.loc_buy = num;
        }
        // mater takes the new quantity here, before the clamp below, which changes only result.
        mater.loc_buy = result.loc_buy;
        // Zero or less is stored as 0. The entry leaves the cart only when IsPLANOrder is 0 and it
        // was found there, so plan-order lines stay in the returned list with quantity 0. Example:
        // quantity 1 and minus pressed gives 1 + -1 = 0, and the entry is removed if IsPLANOrder
        // is 0.
        if (result.loc_buy <= 0) {
            result.loc_buy = 0;
            if (result.IsPLANOrder == 0) {
                if (match >= 0) {
                    mBuyData.remove(match);
                }
            }
        } else {
            // A positive quantity takes mater's AttList, then either replaces the found entry at
            // its index or is appended as a new cart entry.
            result.AttList = mater.AttList;
            if (match >= 0) {
                mBuyData.set(match, result);
            } else {
                mBuyData.add(result);
            }
        }
    }

    /**
     * 刷新底部显示
     */
    private void freshBarPrice() {
        // Totals cover only mBuyData, not materList, so rows removed from the cart at zero add
        // nothing.
        BigDecimal bi_alltype = new BigDecimal("0");
        BigDecimal bi_allPrice = new BigDecimal("0.00");
        for (BasMaterielData mater : mBuyData) {
            BigDecimal bi_loc_buy = StrUtil.nullToBigDecimal(mater.loc_buy);
            bi_alltype = bi_alltype.add(bi_loc_buy);
            String st_yhPrice = "0.00";//优惠后的单价
            // Unit price: with no Pricepolicy it is the list price of the selected unit
            // (SmallPrice when isSmall is 1, else SalePrice); with a Pricepolicy it is yhPrice.
            // The price goes through a string and back into a BigDecimal.
            if (TextUtils.isEmpty(mater.Pricepolicy)) {
                st_yhPrice = mater.isSmall == 1 ? StrUtil.nullToBigDecimal(mater.SmallPrice) + "" : StrUtil.nullToBigDecimal(mater.SalePrice) + "";
            } else
                st_yhPrice = StrUtil.nullToBigDecimal(mater.yhPrice) + "";

            // Example: entries of 2 at SalePrice 3.50 with no policy and 1 at yhPrice 5 give 2 x
            // 3.50 + 1 x 5 = 12.00, a summed quantity of 3 and an entry count of 2.
            bi_allPrice = bi_allPrice.add(bi_loc_buy.multiply(new BigDecimal(st_yhPrice)));
        }
        // The first figure is the number of cart entries, the second the summed quantity cut to an
        // int by intValue, and the third the amount with two decimals after the currency symbol.
        tvMaterType.setText(StrUtil.nullToStr(mBuyData.size()));
        tvMaterTotal.setText(bi_alltype.intValue() + "");
        tvMaterAmount.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(bi_allPrice, "0.00"));
    }

    /**
     * Binds materList rows to shop_select_item views and wires each row's quantity, unit and
     * attribute controls back into mBuyData and the bottom totals.
     */
    private class MaterRecyclerViewAdapter extends RecyclerView.Adapter<MaterRecyclerViewAdapter.ViewHolder> {
        /**
         * Set by listener(); it receives row clicks and the cut/add actions of the quantity
         * control.
         */
        private OnItemClickContentListener mOnRecyclerViewItemClickListener;
        private LayoutInflater mLayoutInflater;

        public void setOnItemClickListener(OnItemClickContentListener listener) {
            mOnRecyclerViewItemClickListener = listener;
        }

        public MaterRecyclerViewAdapter(Context context) {
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public MaterRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shop_select_item, parent, false);
            ViewHolder vh = new ViewHolder(view);
            return vh;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Before drawing, the row copies quantity, unit and attributes from its cart entry
            // (first match by MaterID), so edits made through the cart show here. When no entry
            // exists, the row keeps its own values, such as the 0 left when it was removed.
            final BasMaterielData mater = materList.get(position);
            BasMaterielData find = null;
            for (int i = 0; i < mBuyData.size(); i++) {//同步已购数量
                if (mater.MaterID.equals(mBuyData.get(i).MaterID)) {
                    find = mBuyData.get(i);
                    break;
                }
            }
            if (find != null) {
                mater.loc_buy = find.loc_buy;
                mater.isSmall = find.isSmall;
                mater.AttList = find.AttList;
            }

            if (find != null) {
                // Pricepolicy flows the other way, from the row to the cart entry, because
                // freshBarPrice reads it from mBuyData.
                find.Pricepolicy = mater.Pricepolicy;
            }

            holder.tvMaterName.setText(StrUtil.nullToStr(mater.MaterName));
            holder.tvMaterCode.setText("编码:" + StrUtil.nullToStr(mater.MaterCode));
            holder.tvMaterGg.setText("规格:1x" + StrUtil.formatDoubleStr(mater.ConFactor, "0"));


            DMSImg.create().loadImage(activity, holder.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), mater.ThumbnailMaterPhotoURL);
            //是否是促销品
            if (mater.isProm) {
                holder.ivMaterProm.setVisibility(View.VISIBLE);
                holder.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holder.ivMaterProm.setVisibility(View.GONE);
            }
            holder.tvBaseLabel.setText(StrUtil.nullToStr(mater.BasicUnitName));
            holder.tvSmallLabel.setText(StrUtil.nullToStr(mater.SmallestUnitName));
            // The selected unit's label is drawn blue with white text and the other gray; isSmall
            // 1 selects the smallest unit, and any other value the base unit.
            int isSmall = mater.isSmall;
            if (isSmall == 1) {
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            } else {
                holder.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                holder.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                holder.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                holder.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
            }


            // yhPrice is filled only while null, from the price of the unit selected at that bind;
            // later unit switches change it only through the label handlers below.
            if (mater.yhPrice == null) {
                if (mater.isSmall == 1) {
                    mater.yhPrice = mater.SmallPrice;
                } else {
                    mater.yhPrice = mater.SalePrice;
                }
            }

            //是否显示采购价
            if (IsShowPurPrice) {
                holder.tvCurrPrice.setVisibility(View.VISIBLE);
                holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(mater.yhPrice, "0.00"));
            } else {
                holder.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            // Original price and stock are hidden on every bind; the callbacks below show the
            // struck-through original price only when a Pricepolicy is present.
            holder.tvOringinPrice.setVisibility(View.GONE);
            holder.llStock.setVisibility(View.GONE);
            // The quantity box shows the value synced from the cart above.
            holder.shop_plus.setEditText(mater.loc_buy);
            holder.shop_plus.setEditAction();

            // Materials with EnableAttribute 1 show the attribute line and turn off editing of the
            // quantity box with setCanEdit(false); all others hide the line and allow editing.
            if (mater.EnableAttribute == 1) {//属性
                holder.shop_pop_line.setVisibility(View.VISIBLE);
                holder.shop_plus.setCanEdit(false);
            } else {
                holder.shop_pop_line.setVisibility(View.GONE);
                holder.shop_plus.setCanEdit(true);
            }
            // A new popup and listener are created on each bind, so the callback always refers to
            // this holder.
            final UtilPopWindown popWindown = new UtilPopWindown();
            popWindown.setOnChoiceItemListener(new UtilPopWindown.OnItemChoiceListener() {
                @Override
                public void onSelected(int sl_count, BasMaterielData mater) {
                    // The popup's own mater parameter shadows the row's. Its count is applied as
                    // an absolute quantity, then the price lines, the totals and every row are
                    // refreshed.
                    refMaterielBuyNum(mBuyData, mater, sl_count, false);//选属性后刷新数量
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(mater.yhPrice, "0.00"));//显示优惠后的单价
                    if (TextUtils.isEmpty(mater.Pricepolicy)) {//无促销显示
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        // The struck-through original price is the list price of the selected
                        // unit, shown beside yhPrice.
                        holder.tvOringinPrice.setText("\u00A5" + StrUtil.formatDoubleStr(mater.isSmall == 1 ? mater.SmallPrice : mater.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    }
                    freshBarPrice();
                    notifyDataSetChanged();
                }
            });
            //属性添加
            holder.shop_pop_line.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Existing attribute selections are passed to ShopNorm.getListNorm together
                    // with the MaterID; with none, only the MaterID is passed. Either way the
                    // result replaces AttList before the popup opens.
                    if (mater.AttList != null && mater.AttList.size() > 0) {
                        mater.AttList = ShopNorm.getListNorm(mater.MaterID, mater.AttList);//选属性
                        popWindown.showAddChoice(activity, mater, IsShowPurPrice, 3, 1001);
                    } else {
                        mater.AttList = ShopNorm.getListNorm(mater.MaterID);//选属性
                        popWindown.showAddChoice(activity, mater, IsShowPurPrice, 3, 1001);
                    }
                }
            });
            //商品数量手动修改后刷新
            holder.shop_plus.setOnTextChange(new ShopPlusView.OnTextChange() {
                @Override
                public void editChange(int sl_count) {
                    // Typed quantities are absolute, so typing 5 sets the cart entry to 5 whatever
                    // it held before, and 0 removes it as refMaterielBuyNum decides. Unlike the
                    // popup path, only the totals refresh, not other rows.
                    refMaterielBuyNum(mBuyData, mater, sl_count, false);//刷新数量
                    holder.tvCurrPrice.setText("\u00A5" + StrUtil.formatDoubleStr(mater.yhPrice, "0.00"));//显示优惠后的单价
                    if (TextUtils.isEmpty(mater.Pricepolicy)) {//无促销显示
                        holder.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holder.tvOringinPrice.setVisibility(View.VISIBLE);
                        holder.tvOringinPrice.setText("\u00A5" + StrUtil.formatDoubleStr(mater.isSmall == 1 ? mater.SmallPrice : mater.SalePrice, "0.00"));
                        holder.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    }
                    freshBarPrice();
                }
            });
            holder.shop_plus.setOnCutAddAction(new ShopPlusView.OnCutAddAction() {
                @Override
                public void cutAction() {
                    // Cut and add go through the listener set in listener(), which steps the
                    // quantity by -1 or +1 and refreshes this row and the totals.
                    mOnRecyclerViewItemClickListener.onItemJianClick(holder);
                }

                @Override
                public void addAction() {
                    mOnRecyclerViewItemClickListener.onItemJiaClick(holder);
                }
            });
            //切换为基本单位
            holder.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the item by the holder's current position rather than the bound mater,
                    // so a recycled holder acts on the row it now shows. Lines in sales category
                    // 71, or with IsPLANOrder 1, keep their unit.
                    int position = holder.getLayoutPosition();
                    BasMaterielData mater = materList.get(position);
                    if (mater.SalesCategoryID != 71 && mater.IsPLANOrder != 1) {
                        mater.isModify = false;
                        mater.isEditMater = false;
                        mater.isSmall = 0;
                        // Only the first cart entry with this MaterID is updated, and its yhPrice
                        // is reset to SalePrice; when that entry is the row object itself, as
                        // initData sets up, the row's price follows.
                        if (mBuyData != null) {
                            for (BasMaterielData data : mBuyData) {
                                if (data.MaterID.equals(mater.MaterID)) {
                                    data.isSmall = 0;
                                    data.yhPrice = mater.SalePrice;
                                    break;
                                }
                            }
                        }
                        adapter.notifyItemChanged(position);
                        freshBarPrice();
                    }
                }
            });
            //切换为最小单位
            holder.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getLayoutPosition();
                    BasMaterielData mater = materList.get(position);
                    if (mater.SalesCategoryID != 71 && mater.IsPLANOrder != 1) {
                        mater.isModify = false;
                        mater.isEditMater = false;
                        // Mirrors the base-unit handler, switching to the smallest unit and
                        // resetting the cart entry's yhPrice to SmallPrice.
                        mater.isSmall = 1;
                        if (mBuyData != null) {
                            for (BasMaterielData data : mBuyData) {
                                if (data.MaterID.equals(mater.MaterID)) {
                                    data.isSmall = 1;
                                    data.yhPrice = mater.SmallPrice;
                                    break;
                                }
                            }
                        }
                        adapter.notifyItemChanged(position);
                        freshBarPrice();
                    }
                }
            });
            // Totals are recomputed on every bind, besides the refresh in each change handler.
            freshBarPrice();
            setOnListtener(holder);
        }

        /**
         * Row click and long click are attached only when a listener is set; the long click
         * returns true, which consumes the press so no plain click follows.
         */
        protected void setOnListtener(final ViewHolder holder) {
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
            // The row count follows materList, not the cart, so rows with quantity 0 stay visible.
            return materList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvMaterName;
            private TextView tvMaterCode;
            private TextView tvMaterGg;

            private LinearLayout llStock;
            private TextView tvBaseNum;
            private TextView tvBaseUnit;
            private TextView tvSmallNum;
            private TextView tvSmallUnit;

            private ImageView ivMaterIcon;
            private ImageView ivMaterProm;
            private TextView tvBaseLabel;
            private TextView tvSmallLabel;
            private TextView tvCurrPrice;
            private TextView tvOringinPrice;
            private ShopPlusView shop_plus;
            private LinearLayout shop_pop_line;

            /**
             * Resolves every row view once per holder, so binding does not repeat findViewById.
             */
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
                shop_plus = (ShopPlusView) itemView.findViewById(R.id.shop_plus);
                shop_pop_line = (LinearLayout) itemView.findViewById(R.id.shop_pop_line);
            }
        }
    }

    /**
     * Callbacks from a row: onItemClick and onItemLongClick for the row itself, onItemJiaClick
     * from the quantity control's add action and onItemJianClick from its cut action.
     */
    public interface OnItemClickContentListener {
        void onItemClick(MaterRecyclerViewAdapter.ViewHolder holder);

        void onItemJiaClick(MaterRecyclerViewAdapter.ViewHolder holder);

        void onItemJianClick(MaterRecyclerViewAdapter.ViewHolder holder);

        void onItemLongClick(MaterRecyclerViewAdapter.ViewHolder holder);
    }

}
