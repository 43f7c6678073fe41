package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.SxsqModel;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Order screen holding goods lines, gifts, bottle caps and empty bottles. Child screens report
 * back through onActivityResult, and each request code pairs with its own result code.
 */
public class SjddgwcMainAct extends BaseActivity2 {
    private String id;
    private LinearLayout llRefresh;
    private List<BaseValue> psWayList;
    private SxsqModel sxObj;             //网点兑奖保存的临时数据，可以再次获取
    private int isZt;           //是否自提:1是，0不是
    //增送列表
    private RecyclerView rvGifts;
    private RecyclerViewGiftAdapter mRecyclerViewGiftApter;
    //瓶盖列表
    private RecyclerView rvBottleCaps;
    private RecyclerViewCapAdapter mRecyclerViewCapApter;
    //空瓶列表
    private RecyclerView rvRecycle;
    private RecyclerViewRecycleAdapter mRecyclerViewRecycleApter;

    private int txtTop;
    private int Isdiscountcost;
    //提报瓶盖，空瓶
    private int IsApplyOrder;

    private TextView tvPsWay;

    private RecyclerViewContentAdapter mRecyclerViewContentApter = null;
    /**
     * Gift lines that have been picked, keyed by MaterID + LineType. Only entries with loc_buy > 0
     * are put here, but entries are never removed.
     */
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();
    private HashMap<String, BasMaterielData> addDatasNew = new HashMap<>();
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();
    private HashMap<String, BasMaterielData> capData = new HashMap<>();

    //商品扫码
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();

    private List<BasMaterielData> mGiftDatas = new ArrayList<>();
    private List<BasMaterielData> mRecycleDatas = new ArrayList<>();
    private List<BasMaterielData> mCapDatas = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 99 from any child ends this screen as well. The OrderID, if present, is
        // passed to this screen's caller under the same code. In that case super.onActivityResult
        // is not called and no other request is handled.
        if (resultCode == 99) {
            Intent it = new Intent();
            if (data != null) {
                it.putExtra("OrderID", data.getStringExtra("OrderID"));
            }
            setResult(99, it);
            finish();
        } else {
            if (requestCode == 1010 && resultCode == RESULT_OK) {
                if (txtTop == 1 || txtTop == 4) {
                    if (Isdiscountcost == 1) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
                // If the result map is null or empty, mGiftDatas is not cleared and the gift list
                // keeps its previous rows.
                addDatasNew = (HashMap<String, BasMaterielData>) data.getSerializableExtra("addObj");
                if (addDatasNew != null && addDatasNew.size() > 0) {
                    mGiftDatas.clear();
                    // An item that is already known keeps its old prices. Plan-order lines
                    // (IsPLANOrder 1) keep SalePrice, SmallPrice and OrderLineID, and yhPrice
                    // picks one of those by isSmall. Other lines derive SmallPrice as mBasPrice /
                    // ConFactor, for example 24.0 / 12 = 2.0. Items not seen before get all prices
                    // set to 0.
                    for (BasMaterielData bmd : addDatasNew.values()) {
                        if (addDatas.containsKey(bmd.MaterID + bmd.LineType)) {
                            BasMaterielData oldBmd = addDatas.get(bmd.MaterID + bmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid));
                            if (oldBmd.IsPLANOrder == 1) {
                                bmd.IsPLANOrder = oldBmd.IsPLANOrder;
                                bmd.OrderLineID = oldBmd.OrderLineID;
                                bmd.SalePrice = addDatas.get(oldBmd.MaterID + oldBmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid)).SalePrice;
                                bmd.SmallPrice = addDatas.get(oldBmd.MaterID + oldBmd.LineType + StrUtil.nullToStr(bmd.periodpromotionid) + StrUtil.nullToStr(bmd.perioddetailid)).SmallPrice;
                                bmd.yhPrice = bmd.isSmall == 0 ? bmd.SalePrice : bmd.SmallPrice;
                            } else {
                                bmd.yhPrice = addDatas.get(bmd.MaterID + bmd.LineType).yhPrice;
                                bmd.SalePrice = addDatas.get(bmd.MaterID + bmd.LineType).mBasPrice;
                                bmd.SmallPrice = addDatas.get(bmd.MaterID + bmd.LineType).mBasPrice / bmd.ConFactor;
                            }
                        } else {
                            bmd.yhPrice = 0;
                            bmd.SalePrice = 0;
                            bmd.SmallPrice = 0;
                        }
                        // A returned line with zero quantity neither overwrites nor removes the
                        // entry already stored, so the old line stays listed while its own loc_buy
                        // > 0.
                        if (bmd.loc_buy > 0) {
                            addDatas.put(bmd.MaterID + bmd.LineType, bmd);
                        }
                    }
                    //遍历addDatas数据
                    for (Map.Entry<String, BasMaterielData> addObj : addDatas.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        if (value.loc_buy > 0) {
                            mGiftDatas.add(value);
                        }
                    }
                }
                // The adapter is attached only once there are rows, but it is notified either way.
                if (mGiftDatas != null && mGiftDatas.size() > 0) {
                    rvGifts.setAdapter(mRecyclerViewGiftApter);
                }
                mRecyclerViewGiftApter.notifyDataSetChanged();
            }
            // Requests 131 and 132 handle scan results the same way. A null or empty list removes
            // the key. 131 refreshes the goods list and 132 refreshes the gift list.
            if (requestCode == 131 && resultCode == 88) {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeData = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if (barCodeData != null && barCodeData.size() > 0) {
                    barCodeMap.put(key, barCodeData);
                } else {
                    barCodeMap.remove(key);
                }
                mRecyclerViewContentApter.notifyDataSetChanged();
            }
            if (requestCode == 132 && resultCode == 88) {
                String key = data.getStringExtra("key");
                List<BarCodeModel> barCodeData = (List<BarCodeModel>) data.getSerializableExtra("barCodeData");
                if (barCodeData != null && barCodeData.size() > 0) {
                    barCodeMap.put(key, barCodeData);
                } else {
                    barCodeMap.remove(key);
                }
                mRecyclerViewGiftApter.notifyDataSetChanged();
            }

            if (requestCode == 1023 && resultCode == 1024) {
                // The field is replaced by whatever comes back. A null or empty result leaves
                // mRecycleDatas and its rows unchanged.
                recycleData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("recycleData");
                if (recycleData != null && recycleData.size() > 0) {
                    mRecycleDatas.clear();
                    for (Map.Entry<String, BasMaterielData> addObj : recycleData.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        mRecycleDatas.add(value);
                    }
                }
                if (mRecycleDatas != null && mRecycleDatas.size() > 0) {
                    rvRecycle.setAdapter(mRecyclerViewRecycleApter);
                }
                mRecyclerViewRecycleApter.notifyDataSetChanged();
            }

            if (requestCode == 814 && resultCode == 815) {
                // Same rule as for recycled bottles: a null or empty result keeps the previous cap
                // rows.
                capData = (HashMap<String, BasMaterielData>) data.getSerializableExtra("capData");
                if (capData != null && capData.size() > 0) {
                    mCapDatas.clear();
                    for (Map.Entry<String, BasMaterielData> addObj : capData.entrySet()) {
                        BasMaterielData value = addObj.getValue();
                        mCapDatas.add(value);
                    }
                }
                if (mCapDatas != null && mCapDatas.size() > 0) {
                    rvBottleCaps.setAdapter(mRecyclerViewCapApter);
                }
                mRecyclerViewCapApter.notifyDataSetChanged();
            }
            if (requestCode == 1020 && resultCode == RESULT_OK) {
                // Marks caps and bottles as applied. With txtTop 1 the order is submitted right
                // away.
                sxObj = (SxsqModel) data.getSerializableExtra("sxObj");
                IsApplyOrder = 1;
                if (txtTop == 1) {// 直接提交
                    uploadDMSOrder();
                }
            }
            if (requestCode == 826 && resultCode == RESULT_OK) {
                psWayList = (List<BaseValue>) data.getSerializableExtra("valueList");
                String name = "";
                // The first checked entry wins. If none is checked, the label becomes empty and
                // isZt keeps its old value.
                for (int i = 0; i < psWayList.size(); i++) {
                    BaseValue baseValue = psWayList.get(i);
                    if (baseValue.isChecked) {
                        isZt = StrUtil.nullToInt(baseValue.id);
                        name = baseValue.name;
                        break;
                    }
                }
                tvPsWay.setText(name);
                mRecyclerViewContentApter.notifyDataSetChanged();
                llRefresh.setVisibility(View.VISIBLE);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //修改价格
    private void showModifyPriceDialog(BasMaterielData obj, int position, RecyclerView.Adapter recyclerViewAdapter) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_price_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice, "0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);

        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(strNewPrice)) {
                    DialogUtil.showToast("请输入价格");
                } else {
                    mAlertDialog.cancel();
                    // The entered price is kept to 6 decimals.
                    double newPrice = StrUtil.formatDouble(strNewPrice, "0.000000");
                    obj.yhPrice = newPrice;
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        // ConFactor is cut to 2 decimals before dividing, and the result is
                        // rounded half up to 6 places. For example 30 / 12.00 = 2.500000.
                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                    // The refresh bar shows only for txtTop 1 or 4 with Isdiscountcost 1 on line
                    // types 11 or 12, and is hidden in every other case.
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    //修改小计
    private void showModifyXjDialog(BasMaterielData obj, int position, RecyclerView.Adapter recyclerViewAdapter) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_price_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText("修改商品小计");
        ((TextView) view.findViewById(R.id.tvSubTitle1)).setText("原小计：");
        ((TextView) view.findViewById(R.id.tvSubTitle2)).setText("修改小计：");

        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);

        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(strNewPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                } else {
                    mAlertDialog.cancel();
                    double newXjPrice = StrUtil.formatDouble(strNewPrice, "0.00");
                    // Kept to 6 decimals so the subtotal survives the round trip. For example
                    // 100.00 / 3 = 33.333333, and 33.333333 × 3 still formats as 100.00.
                    obj.yhPrice = StrUtil.formatDouble(newXjPrice / (double) obj.loc_buy, "0.000000");
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                    if (txtTop == 1 || txtTop == 4) {
                        if (Isdiscountcost == 1 && (obj.LineType == 11 || obj.LineType == 12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        } else {
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }

                }
            }
        });
    }

    //修改优惠金额
    private void showModifyTotalDialog(final BasMaterielData obj, final int position, final RecyclerView.Adapter recyclerViewAdapter, int type) {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        final View view = View.inflate(this, R.layout.modify_total_dialog, null);
        dialog.setView(view);
        dialog.setCancelable(true);
        final AlertDialog mAlertDialog = dialog.create();
        mAlertDialog.show();

        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
        LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);

        if (type == 1) {//有下账,优惠金额需要加上下账
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
        } else if (type == 2) {//无下账
            llOldTotal.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
        }
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);

        etTotal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String strNewAmount = s.toString();
                if (TextUtils.isEmpty(strNewAmount)) {
                    tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "0.00"));
                } else {
                    double newAmount = StrUtil.formatDouble(strNewAmount, "0.00");
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - newAmount, "0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - newAmount, "0.00"));
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAlertDialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strNewAmount = etTotal.getText().toString();
                if (TextUtils.isEmpty(strNewAmount)) {
                    DialogUtil.showToast("请输入优惠金额");
                } else {
                    mAlertDialog.cancel();
                    double newAmount = StrUtil.formatDouble(strNewAmount, "0.00");
                    // The new unit price is rounded to 2 decimals, so the saved subtotal can drift
                    // from the preview. For example yhPrice 10, loc_buy 3 and discount 5 give 25 /
                    // 3 = 8.33, which is a subtotal of 24.99.
                    obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - newAmount) / obj.loc_buy, "0.00");
                    obj.isModify = true;
                    //修改价值需要同步
                    if (obj.isSmall == 1) {
                        obj.mBasPrice = obj.yhPrice * obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    } else {
                        obj.mBasPrice = obj.yhPrice;

                        BigDecimal d = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        // Here yhPrice is formatted to 2 decimals, matching the rounding applied
                        // just above.
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00").divide(d, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    recyclerViewAdapter.notifyItemChanged(position);
                }
            }
        });
    }
}
