package com.miterex.dms.ui.activity.visit;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import com.miterex.dms.R;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.service.DMSImg;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.adapter.BaseListAdapter;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.NetUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment listing materials for a customer with quantity entry, unit switching and tiered price
 * policies. It keeps the selected lines in mBuyData.
 */
public class SjddMain extends BaseFragment {

    private HashMap<String, DgOrderLine> allDgData;

    private String CustTypeID;

    private String CustomerID;

    private boolean IsShowPrice;

    private BaseListAdapter<BasMaterielData> contentAdapter;

    private boolean isCommit;

    private int txtTop;

    private boolean AppCheckInventory;
    /**
     * Selects which policy price column is applied: 1 uses MaxselfPrice, 2 uses MaxsendPrice, 3
     * uses MaxSupplyPrice. Any other value leaves yhPrice unchanged when a tier matches.
     */
    private int isZt = 2;

    private RecyclerViewClassAdapter mRecyclerViewClassApter = null;
    private RecyclerViewMenuAdapter mRecyclerViewMenuApter = null;

    //产品列表
    protected List<BasMaterielData> mListContentData = new ArrayList<>();

    /**
     * Basket keyed by MaterID, LineType, periodpromotionid and perioddetailid concatenated, with
     * null ids as empty text. The same material under another line type or promotion is a separate
     * entry, so every lookup must build the key the same way.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();

    protected HashMap<String, BasMaterielData> addData = new HashMap<>();

    /**
     * Binds one material row: it syncs the row with its basket entry, sets unit labels and stock,
     * and resolves the displayed price.
     */
    private BaseListAdapter.OnGetView<BasMaterielData> onGetView = new BaseListAdapter.OnGetView<BasMaterielData>() {
        @Override
        public View onGetView(Context context, int position,
                              BasMaterielData mData, View convertView) {
            ContentViewHolder holderItem;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.mater_select_item, null);
                holderItem = new ContentViewHolder(convertView);
                convertView.setTag(holderItem);
            } else {
                holderItem = (ContentViewHolder) convertView.getTag();
            }

            // The listeners read this position later to find the row's data, so it must be updated
            // on every bind.
            holderItem.setPos(position);
            BasMaterielData oneData;
            oneData = mData;
            Log.i("ok", "刷新商品列表");
            // LineType must be set before the basket lookup below because it is part of the key.
            // Category 71 rows get 17, all others 11.
            if (oneData.SalesCategoryID == 71) {
                oneData.LineType = 17;
            } else {
                oneData.LineType = 11;
            }
            //判断是不是促销
            if (oneData.isProm) {
                holderItem.ivMaterProm.setVisibility(View.VISIBLE);
                holderItem.ivMaterProm.setImageResource(R.drawable.promotion);
            } else {
                holderItem.ivMaterProm.setVisibility(View.GONE);
            }

            holderItem.tvMaterName.setText(oneData.MaterName);
            holderItem.tvMaterCode.setText(StrUtil.nullToStr(oneData.MaterCode));
            // The pack size is shown without decimals, e.g. a ConFactor of 12.0 shows as "1x12".
            holderItem.tvMaterGg.setText("1x" + StrUtil.formatDoubleStr(oneData.ConFactor, "0"));
            int cum = 0;
            //流程表中是否已有该物料
            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
            if (selObj != null) {
                // A row not in the basket shows quantity 0.
                cum = StrUtil.nullToInt(selObj.loc_buy);
                oneData.IsPLANOrder = selObj.IsPLANOrder;
                oneData.isSmall = selObj.isSmall;
                oneData.loc_buy = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).loc_buy;
                oneData.SalePrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SalePrice;
                oneData.SmallPrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).SmallPrice;
                oneData.yhPrice = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).yhPrice;
                // A modified or edited price is stored in the chosen unit and the other unit's
                // price is derived from it. Example with ConFactor 12: a smallest-unit price of
                // 2.5 gives a base price of 30, and a base price of 30 gives a smallest-unit price
                // of 2.5.
                if (oneData.isModify || oneData.isEditMater) {
                    oneData.yhPrice = selObj.yhPrice;
                    if (oneData.isSmall == 1) {
                        oneData.mBasPrice = oneData.yhPrice * oneData.ConFactor;
                        oneData.mSmalPrice = oneData.yhPrice;
                    } else {
                        oneData.mBasPrice = oneData.yhPrice;
                        oneData.mSmalPrice = oneData.yhPrice / oneData.ConFactor;
                    }
                }
                oneData.isEditMater = mBuyData.get(selObj.MaterID + selObj.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isEditMater;
            }
            // Category 71 rows have only a base unit, so the smallest-unit label is hidden.
            if (oneData.SalesCategoryID == 71) {
                holderItem.tvBaseLabel.setText(oneData.BasicUnitName);
                holderItem.tvSmallLabel.setVisibility(View.GONE);
            } else {
                holderItem.tvBaseLabel.setText(StrUtil.nullToStr(oneData.BasicUnitName));
                holderItem.tvSmallLabel.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
                if (oneData.isSmall == 1) {
                    holderItem.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holderItem.tvSmallLabel.setTextColor(getResources().getColor(R.color.white));
                    holderItem.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holderItem.tvBaseLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                } else {
                    holderItem.tvBaseLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_blue));
                    holderItem.tvBaseLabel.setTextColor(getResources().getColor(R.color.white));
                    holderItem.tvSmallLabel.setBackground(getResources().getDrawable(R.drawable.shape_label_corner_gray));
                    holderItem.tvSmallLabel.setTextColor(getResources().getColor(R.color.color_text_sub));
                }
            }
            // INVISIBLE keeps the space reserved. The price branches below may still switch the
            // view to GONE.
            if (SjddMain.this.IsShowPrice) {
                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
            } else {
                holderItem.tvCurrPrice.setVisibility(View.INVISIBLE);
            }
            //如果能加载库存
            if (SjddMain.this.txtTop == 1 && NetUtil.isNetWorkConn(manageActivity)
                    && SjddMain.this.AppCheckInventory && oneData.SalesCategoryID != 71) {
                holderItem.llStock.setVisibility(View.VISIBLE);
                holderItem.tvBaseNum.setText(oneData.BoxNum + "");
                holderItem.tvBaseUnit.setText(StrUtil.nullToStr(oneData.BasicUnitName));
                // A smallest-unit stock of 0 hides the smallest-unit count and name, leaving only
                // the base-unit count.
                if (oneData.BottleNum == 0) {
                    holderItem.tvSmallNum.setVisibility(View.GONE);
                    holderItem.tvSmallUnit.setVisibility(View.GONE);
                } else {
                    holderItem.tvSmallNum.setVisibility(View.VISIBLE);
                    holderItem.tvSmallUnit.setVisibility(View.VISIBLE);
                    holderItem.tvSmallNum.setText(oneData.BottleNum + "");
                    holderItem.tvSmallUnit.setText(StrUtil.nullToStr(oneData.SmallestUnitName));
                }
            } else {
                holderItem.llStock.setVisibility(View.GONE);
            }

            holderItem.etNum.setText(cum + "");
            // Rows without IsPLANOrder show both unit labels so the user can switch. IsPLANOrder
            // rows show only the unit already chosen.
            if (oneData.SalesCategoryID != 71) {
                if (oneData.IsPLANOrder == 0) {
                    holderItem.tvBaseLabel.setVisibility(View.VISIBLE);
                    holderItem.tvSmallLabel.setVisibility(View.VISIBLE);
                } else {
                    if (oneData.isSmall == 1) {
                        holderItem.tvSmallLabel.setVisibility(View.VISIBLE);
                        holderItem.tvBaseLabel.setVisibility(View.GONE);
                    } else {
                        holderItem.tvBaseLabel.setVisibility(View.VISIBLE);
                        holderItem.tvSmallLabel.setVisibility(View.GONE);
                    }
                }
            }
            //查政策价
            if (oneData.IsPLANOrder == 0 && !oneData.isModify) {
                BasePricePolicy basePricePolicy = null;
                DBUtil dbUser = TrSetData.getDbUser();
                // Four policy sources are queried in order of precedence: the customer itself
                // (custobjecttype 3), the customer's groups via Down_bas_custgroup (2), the
                // customer type by CustTypeID (1), and material-wide rows (0). Only the first
                // source that returns rows is used, even if a later one also has rows.
                Cursor customer_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(oneData.MaterID)});
                Cursor customer_group_Pricepolicy = dbUser.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid=?" +
                        " and a.MaterID=? and a.pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustomerID), String.valueOf(oneData.MaterID)});
                Cursor customertype_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode=?"
                        + " and MaterID=? and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(CustTypeID), String.valueOf(oneData.MaterID)});
                Cursor mater_Pricepolicy = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID=?" +
                        " and pricetype in(" + (txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc",
                        new String[]{String.valueOf(oneData.MaterID)});
                List<BasePricePolicy> customerData = null;
                // Only the cursor that supplied data is closed inside its branch. The checks below
                // close the rest, and isClosed prevents closing the used one twice.
                if (customer_Pricepolicy != null && customer_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customer_Pricepolicy);
                    customer_Pricepolicy.close();
                } else if (customer_group_Pricepolicy != null && customer_group_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customer_group_Pricepolicy);
                    customer_group_Pricepolicy.close();
                } else if (customertype_Pricepolicy != null && customertype_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(customertype_Pricepolicy);
                    customertype_Pricepolicy.close();
                } else if (mater_Pricepolicy != null && mater_Pricepolicy.getCount() > 0) {
                    customerData = BasePricePolicy.getListData(mater_Pricepolicy);
                    mater_Pricepolicy.close();
                }
                if (mater_Pricepolicy != null && !mater_Pricepolicy.isClosed()) {
                    mater_Pricepolicy.close();
                }
                if (customertype_Pricepolicy != null && !customertype_Pricepolicy.isClosed()) {
                    customertype_Pricepolicy.close();
                }
                if (customer_group_Pricepolicy != null && !customer_group_Pricepolicy.isClosed()) {
                    customer_group_Pricepolicy.close();
                }
                if (customer_Pricepolicy != null && !customer_Pricepolicy.isClosed()) {
                    customer_Pricepolicy.close();
                }
                if (customerData != null && customerData.size() > 0) {
                    // The quantity is read back from the field set above, so it equals the basket
                    // quantity or 0. Counts in the base unit are converted to smallest units.
                    // Example: 3 with ConFactor 12 gives 36.
                    double count = StrUtil.nullToDouble(holderItem.etNum.getText().toString());
                    if (oneData.isSmall != 1) {
                        count = count * oneData.ConFactor;
                    }
                    for (int i = 0; i < customerData.size(); i++) {
                        basePricePolicy = customerData.get(i);
                        BasePricePolicy nextPolicy = null;
                        if (i + 1 < customerData.size()) {
                            nextPolicy = customerData.get(i + 1);
                        }
                        // MaxAmount is multiplied by ConFactor, so it is compared in smallest
                        // units just like count. Below the first threshold no policy applies and
                        // the list price (or edited price) is shown. Example: MaxAmount 5,
                        // ConFactor 12 gives 60, and a count of 36 stays at list price.
                        if (count < basePricePolicy.MaxAmount * oneData.ConFactor) {
                            if (oneData.isEditMater && oneData.yhPrice != null) {
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            } else
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                                // The struck-through list price appears only for a quantity above
                                // 0 whose yhPrice differs from the list price of the chosen unit.
                                if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                                    holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                    holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                                    holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                                } else
                                    holderItem.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                            }
                        } else if (nextPolicy == null || count < nextPolicy.MaxAmount * oneData.ConFactor) {
                            // For an edited price, the tier is only taken when the edited price
                            // exactly equals the tier's MaxsendPrice, whatever isZt is. Otherwise
                            // the edited price is left alone.
                            if (oneData.isEditMater) {
                                if (oneData.yhPrice.doubleValue() == basePricePolicy.MaxsendPrice) {
                                    oneData.Pricepolicy = basePricePolicy.policyid;
                                    BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                                    if (isZt == 1) {
                                        // The policy price is per base unit. In the smallest unit
                                        // it is divided by ConFactor with half-up rounding to 6
                                        // places, e.g. 30 / 12 = 2.500000 and 10 / 3 = 3.333333.
                                        // mBasPrice keeps the undivided value.
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxselfPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        // Writing back to the basket entry makes the policy price
                                        // survive the next redraw, which copies yhPrice from that
                                        // entry.
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    } else if (isZt == 2) {
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxsendPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    } else if (isZt == 3) {
                                        oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxSupplyPrice;
                                        oneData.mBasPrice = basePricePolicy.MaxSupplyPrice;
                                        oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                        if (selObj != null)
                                            selObj.yhPrice = oneData.yhPrice;
                                    }
                                }
                            } else {
                                oneData.Pricepolicy = basePricePolicy.policyid;
                                BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                                if (isZt == 1) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxselfPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxselfPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxselfPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                } else if (isZt == 2) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxsendPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxsendPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxsendPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                } else if (isZt == 3) {
                                    oneData.yhPrice = oneData.isSmall == 1 ? StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP)) : basePricePolicy.MaxSupplyPrice;
                                    oneData.mBasPrice = basePricePolicy.MaxSupplyPrice;
                                    oneData.mSmalPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(basePricePolicy.MaxSupplyPrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                                    if (selObj != null)
                                        selObj.yhPrice = oneData.yhPrice;
                                }
                            }
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                            } else {
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                            }
                            holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                            holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            // Stops at the first matching tier so a later, higher tier cannot
                            // overwrite the price just applied.
                            SjddMain.this.freshBarPrice();
                            break;
                        } else {
                            if (oneData.isEditMater && oneData.yhPrice != null) {
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                            } else
                                holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            if (SjddMain.this.IsShowPrice) {
                                holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                                if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                                    holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                                    holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                                    holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                                } else
                                    holderItem.tvOringinPrice.setVisibility(View.GONE);
                            } else {
                                holderItem.tvCurrPrice.setVisibility(View.GONE);
                                holderItem.tvOringinPrice.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (oneData.isEditMater && oneData.yhPrice != null) {
                        holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                    } else
                        holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                    if (SjddMain.this.IsShowPrice) {
                        holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                        if (oneData.loc_buy > 0 && oneData.yhPrice != null && oneData.yhPrice.doubleValue() != ((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice).doubleValue()) {
                            holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                            holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr((oneData.isSmall == 1) ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                            holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                        } else
                            holderItem.tvOringinPrice.setVisibility(View.GONE);
                    } else {
                        holderItem.tvCurrPrice.setVisibility(View.GONE);
                        holderItem.tvOringinPrice.setVisibility(View.GONE);
                    }
                }
            } else { //出货单或已修改价格
                // Prices come from the basket entry so the displayed list price matches what was
                // stored for this line.
                if (selObj != null) {
                    oneData.SmallPrice = selObj.SmallPrice;
                    oneData.SalePrice = selObj.SalePrice;
                }
                holderItem.tvOringinPrice.setVisibility(View.GONE);
                if (oneData.isEditMater && oneData.yhPrice != null)
                    holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.yhPrice, "0.00"));
                else
                    holderItem.tvCurrPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isModify ? oneData.yhPrice : (oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice), "0.00"));
                if (SjddMain.this.IsShowPrice) {
                    holderItem.tvCurrPrice.setVisibility(View.VISIBLE);
                    // IsPLANOrder rows never show a struck-through original price.
                    if (oneData.IsPLANOrder == 1) {
                        holderItem.tvOringinPrice.setVisibility(View.GONE);
                    } else if (oneData.isModify || oneData.isEditMater) {
                        holderItem.tvOringinPrice.setVisibility(View.VISIBLE);
                        holderItem.tvOringinPrice.setText("¥" + StrUtil.formatDoubleStr(oneData.isSmall == 1 ? oneData.SmallPrice : oneData.SalePrice, "0.00"));
                        holderItem.tvOringinPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //中划线
                    }
                } else {
                    holderItem.tvCurrPrice.setVisibility(View.GONE);
                }
            }
            DMSImg.create().loadImage(manageActivity, holderItem.ivMaterIcon, R.drawable.goods, DMSImg.getImgUrlPath(), oneData.ThumbnailMaterPhotoURL);
            // Listeners are rebound on each bind because the recycled holder now belongs to a
            // different row.
            setOnListtener(holderItem);
            return convertView;
        }

        /**
         * 为单个item内的控件添加事件
         */
        protected void setOnListtener(final ContentViewHolder holderItem) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The position is read from the holder at event time, not captured, because
                    // the view is recycled for other rows.
                    int pos = holderItem.getPos();
                    int loc_buy = StrUtil.nullToInt(s.toString());
                    BasMaterielData oneData = mListContentData.get(pos);
                    // A different quantity drops manual price flags so the policy price is
                    // recalculated. An unchanged quantity restores isModify from the basket entry
                    // if there is one.
                    if (loc_buy != oneData.loc_buy) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                    } else {
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            oneData.isModify = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid)).isModify;
                        }
                    }
                    // The typed value is passed with false, whereas the plus and minus buttons
                    // pass 1 or -1 with true.
                    refMaterielBuyNum(mBuyData, oneData, loc_buy, false);
                    // A manually modified price is kept; only unmodified rows are repriced by
                    // policy after a quantity change.
                    if (!oneData.isModify) {
                        freshPricePolicy(oneData, loc_buy, holderItem);
                    }
                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    SjddMain.this.freshBarPrice();
                    holderItem.etNum.setSelectAllOnFocus(false);
                }
            };

            holderItem.etNum.removeTextChangedListener(textWatcher);
            holderItem.etNum.addTextChangedListener(textWatcher);

            String materId = mListContentData.get(holderItem.getPos()).MaterID;
            // The MaterID tag is what the shared focus listener has available to identify the row.
            holderItem.etNum.setTag(materId);
            holderItem.etNum.setOnFocusChangeListener(onFocusChangeListener);

            //箱
            holderItem.tvBaseLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    // Unit switching is blocked for category 71 rows and for IsPLANOrder rows,
                    // whose unit stays fixed.
                    if (oneData.SalesCategoryID != 71 && oneData.IsPLANOrder != 1) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                        oneData.isSmall = 0;
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
                            selObj.isSmall = 0;
                            selObj.isEditMater = false;
                            // Switching to the base unit resets the price to the list SalePrice
                            // and discards any policy or edited price.
                            selObj.yhPrice = selObj.SalePrice;
                            selObj.mBasPrice = selObj.yhPrice;
                            selObj.mSmalPrice = oneData.yhPrice;
                            // The discount is recomputed with the base-unit rate, e.g. 0.5 per
                            // unit × 4 = 2.0.
                            selObj.allDgDiscount = selObj.basDgDiscount * selObj.loc_buy;
                            // selObj is the object already in the map, so this put stores it again
                            // under the same key.
                            mBuyData.put(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid), selObj);
                            oneData.yhPrice = selObj.yhPrice;
                            oneData.mBasPrice = selObj.mBasPrice;
                            oneData.mSmalPrice = selObj.mSmalPrice;
                        }
                        contentAdapter.notifyDataSetChanged();
                        SjddMain.this.freshBarPrice();
                    }

                }
            });
            //瓶
            holderItem.tvSmallLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    if (oneData.SalesCategoryID != 71 && oneData.IsPLANOrder != 1) {
                        oneData.isModify = false;
                        oneData.isEditMater = false;
                        oneData.isSmall = 1;
                        if (mBuyData != null && mBuyData.containsKey(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid))) {
                            BasMaterielData selObj = mBuyData.get(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid));
                            selObj.isSmall = 1;
                            selObj.isEditMater = false;
                            BigDecimal dConFactor = StrUtil.nullToBigDecimal(oneData.ConFactor);
                            // Switching to the smallest unit derives its price from SalePrice /
                            // ConFactor with half-up rounding to 6 places. mBasPrice is multiplied
                            // back, so it can differ slightly from SalePrice, e.g. 10 / 3 =
                            // 3.333333, and 3.333333 × 3 = 9.999999.
                            selObj.yhPrice = StrUtil.nullToDouble(StrUtil.nullToBigDecimal(selObj.SalePrice).divide(dConFactor, 6, BigDecimal.ROUND_HALF_UP));
                            selObj.mBasPrice = selObj.yhPrice * oneData.ConFactor;
                            selObj.mSmalPrice = selObj.yhPrice;
                            // The line discount is rebuilt from the per-unit discount of the
                            // chosen unit times the quantity, e.g. 0.5 × 4 = 2.0.
                            selObj.allDgDiscount = selObj.smalDgDiscount * selObj.loc_buy;
                            mBuyData.put(oneData.MaterID + oneData.LineType + StrUtil.nullToStr(oneData.periodpromotionid) + StrUtil.nullToStr(oneData.perioddetailid), selObj);
                            oneData.yhPrice = selObj.yhPrice;
                            oneData.mBasPrice = selObj.mBasPrice;
                            oneData.mSmalPrice = selObj.mSmalPrice;
                        }
                        contentAdapter.notifyDataSetChanged();
                        SjddMain.this.freshBarPrice();
                    }
                }
            });
            //产品图
            holderItem.ivMaterIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundleToView = new Bundle();
                    int pos = holderItem.getPos();
                    // The detail page receives the shared basket and extra maps and is opened for
                    // a result with request code 1.
                    bundleToView.putSerializable("oneData", mListContentData.get(pos));
                    bundleToView.putSerializable("objs", mBuyData);
                    bundleToView.putSerializable("addData", addData);
                    bundleToView.putString("CustomerID", CustomerID);
                    bundleToView.putInt("Title", txtTop);
                    bundleToView.putBoolean("isCommit", isCommit);
                    bundleToView.putSerializable("allData", allDgData);
                    bundleToView.putString("CustTypeID", CustTypeID);
                    SjddSpxqMain lismm = new SjddSpxqMain();
                    SjddMain.this.openPageForResult(lismm, bundleToView, 1);
                }
            });
            //加
            holderItem.ivJia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    oneData.isModify = false;
                    oneData.isEditMater = false;
                    // Adds one to the basket quantity and clears manual price flags so policy
                    // pricing applies to the new amount.
                    refMaterielBuyNum(mBuyData, oneData, 1, true);

                    freshPricePolicy(oneData, oneData.loc_buy);

                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    // Setting the text fires the watcher with a value equal to loc_buy, so price
                    // flags are kept and isModify is re-read from the basket entry.
                    holderItem.etNum.setText(oneData.loc_buy + "");
                    SjddMain.this.freshBarPrice();
                }
            });
            //减
            holderItem.ivJian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holderItem.getPos();
                    BasMaterielData oneData = mListContentData.get(pos);
                    oneData.isModify = false;
                    oneData.isEditMater = false;
                    // Subtracts one from the basket quantity and clears manual price flags so
                    // policy pricing applies to the new amount.
                    refMaterielBuyNum(mBuyData, oneData, -1, true);

                    freshPricePolicy(oneData, oneData.loc_buy);

                    mRecyclerViewClassApter.notifyDataSetChanged();
                    mRecyclerViewMenuApter.notifyDataSetChanged();
                    holderItem.etNum.setText(oneData.loc_buy + "");
                    SjddMain.this.freshBarPrice();
                }
            });
        }
    };
}
