package com.miterex.dms.ui.activity.shop.v2;

import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.Utils;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopOrderSubmitV2Activity extends BaseActivity2 {
    private BaiduLocationUtil6 util6;

    private String id;
    private TextView tvWareHouse;
    Timer timer = new Timer();
    /**
     * The task runs on the timer's thread, so it only posts message 1 and leaves the work to the
     * handler's thread.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 1;
            handler.sendMessage(msg);

        }
    };
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    private CgOrderHeadModel cgOrderHeadModel;
    private int txtTop;

    private List<TMS_CarLoad_Warehouse> wareHouseList;
    private List<BaseValue> ckList;
    private String select_ck;

    private int Isdiscountcost;
    private LinearLayout llRefresh;

    /**
     * 修改单价Dialog
     */
    private void showModifyPriceDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice, "#,##0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.hideSoftKeyboard(etNewPrice);
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = etNewPrice.getText().toString();
                // An empty entry keeps the dialog open so the user can type a price.
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
                    return;
                }
                // The keyboard is hidden before the dialog closes so it does not stay on screen
                // over the list.
                Utils.hideSoftKeyboard(etNewPrice);
                dialog.cancel();
                // The typed price is kept to 6 decimal places. isModify marks the line as
                // hand-edited.
                item.yhPrice = StrUtil.formatDouble(newPrice, "0.000000");
                item.isModify = true;
                // When isSmall is 1, yhPrice is the small-unit price and the base price is scaled
                // up. For example, 2.5 × ConFactor 12 gives 30.
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.000000").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                // Notify only after every price field is recomputed, so the row redraws with
                // consistent values.
                adapter.notifyItemChanged(position);
                // The refresh bar appears only for types 1, 4, 103, 104 and 301, and only when
                // discount costing is on and the line type is 11 or 12. In all other cases it is
                // hidden.
                if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop==301) {
                    if (Isdiscountcost == 1 && (item.LineType == 11 || item.LineType == 12)) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 修改小计Dialog
     */
    private void showModifyXjDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("修改商品小计");
        TextView tvSubTitle1 = (TextView) view.findViewById(R.id.tvSubTitle1);
        tvSubTitle1.setText("原小计：");
        TextView tvSubTitle2 = (TextView) view.findViewById(R.id.tvSubTitle2);
        tvSubTitle2.setText("修改小计：");
        TextView tvOldPrice = (TextView) view.findViewById(R.id.tvOldPrice);
        tvOldPrice.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final EditText etNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        TextView tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        TextView tvSave = (TextView) view.findViewById(R.id.tvSave);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = etNewPrice.getText().toString();
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                    return;
                }
                dialog.cancel();
                double d_newPrice = StrUtil.formatDouble(newPrice, "0.00");
                // The entered subtotal is turned back into a unit price and rounded to 6 places.
                // For example, 100.00 over a quantity of 3 gives 33.333333.
                item.yhPrice = StrUtil.formatDouble(d_newPrice / item.loc_buy, "0.000000");
                item.isModify = true;
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.000000").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
                if (txtTop == 1 || txtTop == 4 || txtTop == 103 || txtTop == 104 || txtTop==301) {
                    if (Isdiscountcost == 1 && (item.LineType == 11 || item.LineType == 12)) {
                        llRefresh.setVisibility(View.VISIBLE);
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                } else {
                    llRefresh.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 修改优惠金额Dialog
     * type 为 1 时显示合计行，为 2 时隐藏合计行
     */
    private void showModifyTotalDialog(BasMaterielData item, int position, RecyclerView.Adapter adapter, final int type) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ShopOrderSubmitV2Activity.this);
        View view = View.inflate(ShopOrderSubmitV2Activity.this, R.layout.modify_total_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final android.app.AlertDialog dialog = builder.create();
        dialog.show();
        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
        final LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        // For any type other than 1 or 2, the total rows keep the visibility set in the layout.
        if (type == 1) {
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
            tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
        } else if (type == 2) {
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
                String Total = s.toString();
                // Clearing the field restores the undiscounted figures instead of previewing a
                // zero discount.
                if (TextUtils.isEmpty(Total)) {
                    tvOldAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
                    tvOldTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
                    tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy, "#,##0.00"));
                    tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount, "#,##0.00"));
                    return;
                }
                // This is a preview only: the discount is subtracted from the line amount and from
                // the amount plus ypxAmount. The item is changed only on save.
                double d_Total = StrUtil.formatDouble(Total, "0.00");
                tvAmount.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy - d_Total, "#,##0.00"));
                tvTotal.setText("¥" + StrUtil.formatDoubleStr(item.yhPrice * item.loc_buy + item.ypxAmount - d_Total, "#,##0.00"));
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Total = etTotal.getText().toString();
                if (TextUtils.isEmpty(Total)) {
                    DialogUtil.showToast("请输入优惠金额");
                    return;
                }
                dialog.cancel();
                double d_Total = StrUtil.formatDouble(Total, "0.00");
                // The discount is spread over the quantity and the unit price is rounded to 2
                // places. For example, price 10, quantity 3 and discount 5 give (30 − 5) / 3 =
                // 8.33, so the new subtotal is 24.99.
                double newPrice = StrUtil.formatDouble((item.yhPrice * item.loc_buy - d_Total) / item.loc_buy, "0.00");
                item.yhPrice = newPrice;

                item.isModify = true;
                if (item.isSmall == 1) {
                    item.mBasPrice = item.yhPrice * item.ConFactor;
                    item.mSmalPrice = item.yhPrice;
                } else {
                    item.mBasPrice = item.yhPrice;
                    BigDecimal b = StrUtil.formatBigDecimal(item.ConFactor, "0.00");
                    // The price here has only 2 decimals, so it is formatted with "0.00" before
                    // the division, not "0.000000".
                    item.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(item.yhPrice, "0.00").divide(b, 6, BigDecimal.ROUND_HALF_UP));
                }
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location updates stop whenever the screen is no longer visible. onDestroy stops them
        // again and releases the helper.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        // The timer and task are cancelled so no more messages are posted. The handler's queue is
        // then emptied so nothing already queued reaches the destroyed activity.
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            Log.i("ok", "回收handler");
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Adds up only positive PurNum values. A null or empty list, or one with no positive entries,
     * gives 0.
     */
    private int totalNUm(List<ShopNorm> mNormList) {
        int num = 0;
        if (mNormList != null && mNormList.size() > 0) {
            for (int i = 0; i < mNormList.size(); i++) {
                if (mNormList.get(i).PurNum > 0) {
                    num += mNormList.get(i).PurNum;
                }
            }
        }
        return num;
    }

    private void initCaigouData() {
        String url = DMSGlobalService.getAPIPageDownload(activity);
        TableModel tableModel = new TableModel("Down_TMS_CarLoad_Warehouse_QX");
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(tableModel);
        String body = new GsonBuilder().create().toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        // The work is done in processing(); doInBackground is left empty.
        DMSAsynTask.create(activity).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult dr) {

            }

            @Override
            public void processing(DataResult dr) {
                if (dr.isResult()) {
                    TypeToken<?> token = new TypeToken<BaseResModel<BaseModel>>() {
                    };
                    DMSGlobalService.jsonToObj(dr, token.getType());
                    BaseResModel<BaseModel> res = (BaseResModel<BaseModel>) dr.getDatas();
                    // Three levels must all succeed: the request itself, the parsed response, and
                    // the server's own result flag. Each failure shows its own message.
                    if (dr.isResult2()) {
                        if (res.isResult()) {
                            BaseModel tables = res.getData();
                            wareHouseList = tables.getDown_TMS_CarLoad_Warehouse_QX();
                            String select_id = "";
                            String select_name = "";
                            if (cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.WarehouseID)) {
                                select_id = cgOrderHeadModel.WarehouseID;
                            }
                            // The cached selection overrides the order head's WarehouseID, so a
                            // restored screen keeps the user's last choice over the stored order
                            // value.
                            if (shopOrderSubmitActCache != null) {
                                select_id = shopOrderSubmitActCache.select_ck;
                            }
                            // With a null or empty warehouse list, ckList, select_ck and the label
                            // are left as they were and the product UI is not refreshed.
                            if (wareHouseList != null && wareHouseList.size() > 0) {
                                ckList = new ArrayList<>();
                                for (int i = 0; i < wareHouseList.size(); i++) {
                                    TMS_CarLoad_Warehouse item = wareHouseList.get(i);
                                    BaseValue bv = new BaseValue();
                                    bv.id = item.WarehouseID;
                                    bv.name = item.WarehouseName;
                                    bv.hasLocation = item.hasLocation;
                                    // A warehouse is checked when it matches the saved ID, or, if
                                    // no ID was saved, when it is the first entry. If several
                                    // entries match, the last one sets select_ck and the displayed
                                    // name.
                                    if ((TextUtils.isEmpty(select_id) && i == 0) || select_id.equals(item.WarehouseID)) {
                                        bv.isChecked = true;
                                        select_ck = item.WarehouseID;
                                        select_name = item.WarehouseName;
                                    }
                                    ckList.add(bv);
                                }
                                tvWareHouse.setText(select_name);

                                // Type 102 refreshes the product list through autoBatchno(false).
                                // Every other type redraws it directly with refProductUI().
                                if (txtTop == 102) {
                                    autoBatchno(false);
                                } else {
                                    refProductUI();
                                }
                            }
                        } else {
                            DialogUtil.showToast(res.getErrorMsg());
                        }
                    } else {
                        DialogUtil.showToast(dr.getInfo());
                    }
                } else {
                    DialogUtil.showToast(dr.getInfo());
                }
            }
        }).execute("");
    }
}
