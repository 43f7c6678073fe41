package com.miterex.dms.ui.activity.shop;

import android.app.AlertDialog;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.map.baidu.BaiduLocationUtil6;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseValue;
import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.TMS_CarLoad_Warehouse;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.model.v2.ShopOrderSubmitActCache;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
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

/**
 * 订单提交界面
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {
    /**
     * Only the value 1 is tested. Together with the type and line-type checks, it decides whether
     * llRefresh is shown.
     */
    public int Isdiscountcost;
    private BaseVendorModel baseVendorModel;
    private CgOrderHeadModel cgOrderHeadModel;
    public String select_ck;
    private String id;

    private BaiduLocationUtil6 util6;//定位工具类

    private TextView tvWareHouse;
    public LinearLayout llRefresh;

    private List<BaseValue> ckList;
    private List<TMS_CarLoad_Warehouse> wareHouseList;
    private ShopOrderSubmitActCache shopOrderSubmitActCache;
    /**
     * Values checked in this class are 1, 4, 101, 102, 103 and 301. 101/102 recalculate the line
     * discount, and 102 loads warehouses through autoBatchno.
     */
    private int txtTop;//来自类型

    /**
     * The task posts a what = 1 message to handler on each run. Both the timer and the task are
     * cancelled in onDestroy.
     */
    Timer timer = new Timer();
    // 定时向 handler 发送 what = 1 的消息
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // A new Message is built on each run, because a message already handed to sendMessage
            // is not reused.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };

    /**
     * 修改价格dialog
     *
     * @param obj     修改的对象
     * @param adapter 适配器
     */
    public void showModifyPriceDialog(BasMaterielData obj, int pos, RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) view.findViewById(R.id.tvOldPrice)).setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice, "#,##0.00"));
        final EditText tvNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before the dialog closes so it does not stay up over the
                // activity.
                Utils.hideSoftKeyboard(tvNewPrice);
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = tvNewPrice.getText().toString();
                // An empty input keeps the dialog open with a toast and leaves obj unchanged.
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入价格");
                } else {
                    Utils.hideSoftKeyboard(tvNewPrice);
                    dialog.cancel();
                    obj.yhPrice = StrUtil.formatDouble(newPrice,"0.000000");
                    obj.modifyFlagByPrice();
                    // When isSmall is 1, the edited price is per small unit and the base price is
                    // that times ConFactor. Otherwise the edited price is the base price and the
                    // small price is derived from it. The same branch is repeated in the other two
                    // dialogs.
                    if (obj.isSmall==1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        // ConFactor is rounded to two places before dividing, and the small price
                        // is rounded half-up to six places. With yhPrice 12 and ConFactor 24,
                        // mSmalPrice = 0.500000. A ConFactor that rounds to 0.00 makes
                        // BigDecimal.divide throw ArithmeticException.
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    if (txtTop == 101 || txtTop == 102) {
                        // For types 101/102, if the new line amount falls below the discount
                        // already applied (price 2 × quantity 3 = 6 against a discount of 10), the
                        // discount entries are cleared and recalculated.
                        if ((obj.yhPrice * obj.loc_buy) < obj.loc_discountAmount) {
                            obj.osds.clear();
                            obj.jsDiscount();
                        }
                    }
                    adapter.notifyItemChanged(pos);
                    // The refresh bar reflects only the line just edited. It is shown for types 1,
                    // 4, 103 and 301 when Isdiscountcost is 1 and the line is type 11 or 12, and
                    // hidden in every other case.
                    if (txtTop == 1 || txtTop == 4 ||txtTop == 103 || txtTop == 301) {
                        if(Isdiscountcost==1&&(obj.LineType==11 || obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 修改小计dialog
     */
    public void showModifyXjDialog(int top, BasMaterielData obj, int pos, RecyclerView.Adapter adapter) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_price_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        ((TextView) view.findViewById(R.id.tvTitle)).setText("修改商品小计");
        ((TextView) view.findViewById(R.id.tvSubTitle1)).setText("小计：");
        ((TextView) view.findViewById(R.id.tvSubTitle2)).setText("修改小计：");
        TextView tv = ((TextView) view.findViewById(R.id.tvOldPrice));
        double disc = obj.loc_discountAmount;
        if (ShopOrderSubmitUtil.isUseEditPromDisc(top)) {
            double salePrice = obj.isSmall == 1 ? obj.SmallPrice : obj.SalePrice;
            // Prom-disc types show the list price (SmallPrice for the small unit) times quantity,
            // minus discount, loc_promDisc and loc_discountAmount. The save path below adds back
            // discount, and loc_discountAmount only for 101/102, not loc_promDisc.
            tv.setText("\u00a5" + StrUtil.formatDoubleStr(salePrice * obj.loc_buy - obj.discount - obj.loc_promDisc - disc, "#,##0.00"));
        } else {
            tv.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - disc, "#,##0.00"));
        }
        final EditText tvNewPrice = (EditText) view.findViewById(R.id.etNewPrice);
        ((TextView) view.findViewById(R.id.tvCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ((TextView) view.findViewById(R.id.tvSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPrice = tvNewPrice.getText().toString();
                if (TextUtils.isEmpty(newPrice)) {
                    DialogUtil.showToast("请输入修改小计");
                } else {
                    dialog.cancel();
                    double price = StrUtil.formatDouble(newPrice, "0.00");
                    if (ShopOrderSubmitUtil.isUseEditPromDisc(top)) {
                        price += obj.discount;
                        obj.isDiscountModify = true;
                    }
                    if (top == 101 || top == 102) {
                        price += obj.loc_discountAmount;
                    }
                    // The entered subtotal is net of discounts, so the lines above add those
                    // discounts back before dividing, leaving yhPrice as the pre-discount unit
                    // price. With a subtotal of 90, loc_discountAmount 10 and loc_buy 4 under top
                    // 101, yhPrice = 100 / 4 = 25.000000.
                    obj.yhPrice = StrUtil.formatDouble(price / obj.loc_buy, "0.000000");
                    obj.isModify = true;
                    if (obj.isSmall == 1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.000000").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }
                    adapter.notifyItemChanged(pos);
                    if (top == 1 || top == 4 ||top == 103 || top == 301) {
                        if(Isdiscountcost==1&&(obj.LineType==11 || obj.LineType==12)) {
                            llRefresh.setVisibility(View.VISIBLE);
                        }else{
                            llRefresh.setVisibility(View.GONE);
                        }
                    } else {
                        llRefresh.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 修改总金额 dialog
     *
     * @param obj     修改的对象
     * @param adapter 适配器
     * @param type    1：显示合计行，2：隐藏合计行
     */
    private void showModifyTotalDialog(BasMaterielData obj, int pos, RecyclerView.Adapter adapter, int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.modify_total_dialog, null);
        builder.setView(view);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.show();

        final TextView tvOldAmount = (TextView) view.findViewById(R.id.tvOldAmount);
        tvOldAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
        final LinearLayout llOldTotal = (LinearLayout) view.findViewById(R.id.llOldTotal);
        final TextView tvOldTotal = (TextView) view.findViewById(R.id.tvOldTotal);
        final EditText etTotal = (EditText) view.findViewById(R.id.etTotal);
        final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
        tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
        final LinearLayout llTotal = (LinearLayout) view.findViewById(R.id.llTotal);
        final TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);
        // Type 1 shows the total rows, which add ypxAmount. Type 2 hides them, and any other value
        // leaves the layout's default visibility.
        if (type == 1) {
            llOldTotal.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvOldTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
            tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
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
                String amount = s.toString();
                // Clearing the field puts every label back to the unmodified amounts.
                if (TextUtils.isEmpty(amount)) {
                    tvOldAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
                    tvOldTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy, "#,##0.00"));
                    tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount, "#,##0.00"));
                } else {

                    double num = StrUtil.formatDouble(amount, "0.00");
                    // This is a live preview only. obj is changed only on save, so the amounts are
                    // always computed from the unmodified yhPrice.
                    tvAmount.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy - num, "#,##0.00"));
                    tvTotal.setText("\u00a5" + StrUtil.formatDoubleStr(obj.yhPrice * obj.loc_buy + obj.ypxAmount - num, "#,##0.00"));
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String amount = etTotal.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    DialogUtil.showToast("请输入优惠金额");
                } else {
                    dialog.cancel();
                    double price = StrUtil.formatDouble(amount, "0.00");
                    // The entered amount is a discount off the line total, spread over the
                    // quantity and rounded to two places, not six as in the other dialogs. With
                    // yhPrice 10, loc_buy 3 and a discount of 1, (30 - 1) / 3 = 9.666… becomes
                    // 9.67, so the line total ends up 29.01, not 29.
                    obj.yhPrice = StrUtil.formatDouble((obj.yhPrice * obj.loc_buy - price) / obj.loc_buy, "0.00");
                    obj.isModify = true;
                    if (obj.isSmall == 1){
                        obj.mBasPrice = obj.yhPrice*obj.ConFactor;
                        obj.mSmalPrice = obj.yhPrice;
                    }else {
                        obj.mBasPrice = obj.yhPrice;
                        BigDecimal mBasConFactor = StrUtil.formatBigDecimal(obj.ConFactor, "0.00");
                        obj.mSmalPrice = StrUtil.nullToDouble(StrUtil.formatBigDecimal(obj.yhPrice, "0.00").divide(mBasConFactor, 6, BigDecimal.ROUND_HALF_UP));
                    }

                    adapter.notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is stopped on every stop. onDestroy stops it again and drops the reference.
        if (util6 != null) {
            util6.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (util6 != null) {
            util6.stopLocation();
            util6 = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // This runs after the timer and task are cancelled, so clearing the handler queue leaves
        // no pending message and no new one can be posted after destroy.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (handler != null) {
            Log.i("ok", "回收handler");
            // A null token removes every callback and message, not only the what = 1 messages.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 计算列表中大于 0 的 PurNum 之和
     */
    public static int totalNUm(List<ShopNorm> mPsJhRecordList_all) {

        int totAlNum = 0;

        if (mPsJhRecordList_all != null && mPsJhRecordList_all.size() > 0) {

            for (int i = 0; i < mPsJhRecordList_all.size(); i++) {

                // Only positive PurNum values count. A null or empty list gives 0.
                if (mPsJhRecordList_all.get(i).PurNum > 0) {
                    totAlNum += mPsJhRecordList_all.get(i).PurNum;
                }
            }
        }

        return totAlNum;
    }

    private void initCaigouData() {
        //获取网络url
        String url = DMSGlobalService.getAPIPageDownload(activity);

        //请求参数
        BaseReqModel baseReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel[]{new TableModel("Down_TMS_CarLoad_Warehouse_QX")});

        //转化为json格式
        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseReqModel);
        Log.i("ok", "body:" + body);
        //网络异步请求
        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(body)
                .setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void doInBackground(DataResult dataResult) {

                    }

                    @Override
                    public void processing(DataResult result) {
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {


                            // jsonToObj fills result's datas with the parsed model, so it must run
                            // before getDatas() is cast.
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel resModel = (BaseResModel) result.getDatas();

                            // isResult2 is checked first and resModel.isResult second. Each
                            // failure shows its own message.
                            if (result.isResult2()) {
                                if (resModel.isResult()) {
                                    //网络读取仓库数据
                                    wareHouseList = ((BaseModel) resModel.getData()).getDown_TMS_CarLoad_Warehouse_QX();
                                    //采购仓库Id
                                    String ckId = baseVendorModel != null ? StrUtil.nullToStr(baseVendorModel.WarehouseID) : "";
                                    // Warehouse precedence is: the vendor's WarehouseID, then a
                                    // non-empty WarehouseID on the order head, then the cached
                                    // select_ck, which wins even when it is empty.
                                    if(cgOrderHeadModel != null && !TextUtils.isEmpty(cgOrderHeadModel.WarehouseID)) {
                                        ckId = cgOrderHeadModel.WarehouseID;
                                    }

                                    if (shopOrderSubmitActCache != null) {
                                        ckId = shopOrderSubmitActCache.select_ck;
                                    }
                                    if (wareHouseList != null && wareHouseList.size() > 0) {
                                        ckList = new ArrayList<>();
                                        String ckNm = "";//选中的仓库名称
                                        for (int i = 0; i < wareHouseList.size(); i++) {
                                            TMS_CarLoad_Warehouse warehouse = wareHouseList.get(i);
                                            BaseValue value = new BaseValue();
                                            value.id = warehouse.WarehouseID;
                                            value.name = warehouse.WarehouseName;
                                            value.hasLocation = warehouse.hasLocation;
                                            if(ckId.equals(warehouse.WarehouseID)) {
                                                value.isChecked = true;
                                                select_ck = warehouse.WarehouseID;
                                                ckNm = warehouse.WarehouseName;
                                            }
                                            ckList.add(value);
                                        }
                                        // Falls back to the first warehouse only when nothing
                                        // matched and there is no order head. For an existing
                                        // order whose warehouse is missing from the list, nothing
                                        // is checked and the name stays blank. A select_ck set by
                                        // an earlier call also skips this fallback.
                                        if (ckList.size() > 0 && TextUtils.isEmpty(select_ck) && (cgOrderHeadModel == null)) {
                                            ckList.get(0).isChecked = true;
                                            select_ck = ckList.get(0).id;
                                            ckNm = ckList.get(0).name;
                                        }
                                        tvWareHouse.setText(ckNm);
                                        // Type 102 refreshes through autoBatchno(false), and every
                                        // other type through refProductUI(). An empty warehouse
                                        // list skips both, leaving the list and the name
                                        // unchanged.
                                        if (txtTop == 102) {
                                            autoBatchno(false);
                                        } else {
                                            refProductUI();
                                        }
                                    }

                                } else {
                                    DialogUtil.showToast(resModel.getErrorMsg());
                                }

                            } else {
                                DialogUtil.showToast(result.getInfo());
                            }
                        }

                    }


                }).execute("");
    }

}
