package com.miterex.dms.ui.activity.shop;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BasePricePolicy;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.BaseUploadDataModel;
import com.miterex.dms.model.BaseUploadReqModel;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.RestPayment;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.util.DialogUtil;
import com.miterex.dms.util.adapt.base.ViewHolder;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This prices list items from their tiered price policies and checks dgList quantities with the
 * server before goOrder.
 */
public class ShopSelectActivity extends HzBaseActivity
{
    /**
     * When false, tvCurrPrice is hidden and tvOriginPrice is never shown.
     */
    public boolean IsShowPrice;
    /**
     * Entries here have their yhPrice overwritten when an untouched item falls back to its list
     * price.
     */
    private List<BasMaterielData> spList = new ArrayList<>();
    /**
     * These lines are the ones sent by checkDgAmount, one request entry per line.
     */
    private List<DgOrderLine> dgList = new ArrayList<>();

    /**
     * This picks the tier price column: 1 uses MaxselfPrice, 2 uses MaxsendPrice and 3 uses
     * MaxSupplyPrice. Any other value leaves the prices unchanged. It defaults to 2.
     */
    private int isZt=2;

    /**
     * 获取最优的供货价
     * @param policyList 商品供货方案
     * @param materData 商品
     * @param price 购物车内数量(订货数量)
     */
    private void getOptimalPricePolicy(List<BasePricePolicy> policyList, BasMaterielData materData, int price) {
        materData.Pricepolicy = "";
        if (policyList != null && policyList.size() > 0) {
            // This picks the first tier whose MaxAmount is reached while the next tier's MaxAmount
            // is not. On the last tier nextPolicy is null, so reaching its MaxAmount is enough.
            // Tiers that don't fit are skipped with continue, and a fit ends the loop with break.
            // If no tier fits, Pricepolicy stays empty.
            for (int i = 0; i < policyList.size(); i++) {
                //最优供货方案对象
                BasePricePolicy pricepolicy = policyList.get(i);
                //下一个方案对象
                BasePricePolicy nextPolicy = null;
                if ((i + 1) < policyList.size()) {
                    nextPolicy = policyList.get(i + 1);
                }
                //订货数量（订货件数）
                double qty = Double.valueOf(price);
                if (materData.isSmall == 1) {
                    // Tier thresholds are counted in large units, so a small-unit quantity is
                    // converted first. For example, 30 small units with ConFactor 12 gives 2.5.
                    qty = qty / materData.ConFactor;
                }

                //未达到当前阶梯价
                if (qty < pricepolicy.MaxAmount) {
                    // Edited or modified items keep their own yhPrice. Only an untouched item
                    // falls back to its list price.
                    if (materData.isEditMater || materData.isModify) {
                        continue;
                    }
                    //优惠价还原为原价
                    materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                    // The restored price is copied onto the first spList entry with the same
                    // MaterID, so the list matches materData.
                    if (spList.size() > 0) {
                        for (int j = 0; j < spList.size(); j++) {
                            BasMaterielData upData = spList.get(j);
                            if (upData.MaterID.equals(materData.MaterID)) {
                                upData.yhPrice = materData.yhPrice;
                                spList.set(j, upData);
                                break;
                            }
                        }
                    }
                    continue;
                }
                //已达到下一个阶梯价
                if (nextPolicy != null && !(qty < nextPolicy.MaxAmount)) {
                    if (materData.isEditMater || materData.isModify) {
                        continue;
                    }
                    //优惠价还原为原价
                    materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                    if (spList.size() > 0) {
                        for (int j = 0; j < spList.size(); j++) {
                            BasMaterielData upData = spList.get(j);
                            if (upData.MaterID.equals(materData.MaterID)) {
                                upData.yhPrice = materData.yhPrice;
                                spList.set(j, upData);
                                break;
                            }
                        }
                    }
                    continue;
                }

                //满足条件的价格处理
                if (materData.isEditMater) {

                    if (materData.yhPrice.doubleValue() == pricepolicy.MaxsendPrice) {

                        materData.Pricepolicy=pricepolicy.policyid;
                        BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                        if(isZt==1){
                            double pr = pricepolicy.MaxselfPrice;

                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxselfPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==2){
                            double pr = pricepolicy.MaxsendPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxsendPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==3){
                            double pr = pricepolicy.MaxSupplyPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }
                    }
                    break;
                }
                // This records the chosen tier, then fills the prices from the column picked by
                // isZt. With an isZt other than 1, 2 or 3, only Pricepolicy changes.
                materData.Pricepolicy=pricepolicy.policyid;
                BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                if(isZt==1){
                    // Tier prices are per large unit. A small-unit line divides by ConFactor to 6
                    // places, half up, so 10.00 with ConFactor 12 gives 0.833333.
                    double pr = pricepolicy.MaxselfPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    // mBasPrice always holds the large-unit tier price and mSmalPrice the
                    // per-small-unit price, whichever unit the line is ordered in.
                    materData.mBasPrice = pricepolicy.MaxselfPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }else if(isZt==2){
                    double pr = pricepolicy.MaxsendPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    materData.mBasPrice = pricepolicy.MaxsendPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }else if(isZt==3){
                    double pr = pricepolicy.MaxSupplyPrice;
                    //判断规格，大件数的价格需要除以转换系数
                    pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                            StrUtil.nullToBigDecimal(pr)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                            : pr;
                    materData.yhPrice = pr;
                    materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                    materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                }
                break;
            }
        }
    }

    /**
     * 获取最优的供货价(带UI处理方案)
     * @param policyList 商品供货方案
     * @param materData 商品
     * @param goodsQty  购物车内数量(订货数量)
     * @param holder 列表项
     */
    private void getOptimalPricePolicy(List<BasePricePolicy>policyList, BasMaterielData materData, int goodsQty, final ViewHolder holder) {
        // This runs the same tier search as the version without a holder and also sets
        // tvCurrPrice, tvOriginPrice and popPrice. With a null or empty list, only Pricepolicy is
        // cleared and the holder's views keep whatever state they had before.
        materData.Pricepolicy = "";
        //遍历商品供货方案
        if (policyList != null && policyList.size() > 0) {
            for (int i = 0; i < policyList.size(); i++) {
                //最优供货方案对象
                BasePricePolicy pricepolicy = policyList.get(i);
                //下一个方案对象
                BasePricePolicy nextPolicy = null;
                if ((i + 1) < policyList.size()) {
                    nextPolicy = policyList.get(i + 1);
                }
                //订货数量（订货件数）
                double qty = Double.valueOf(goodsQty);
                if (materData.isSmall == 1) {
                    qty = qty / materData.ConFactor;
                }
                // The original price view starts hidden on every pass and is shown again only when
                // a tier applies and IsShowPrice is set.
                holder.setVisible(R.id.tvOriginPrice, false);

                //未达到当前供货方案的数量
                if (qty < pricepolicy.MaxAmount) {
                    // Outside a tier, the shown price and popPrice are set together. An edited
                    // item with a non-null yhPrice shows that price, a modified item shows its
                    // yhPrice, and any other item shows its list price.
                    if (!materData.isEditMater&&!materData.isModify) {
                        //优惠价还原为原价
                        materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                BasMaterielData upData = spList.get(j);
                                if (upData.MaterID.equals(materData.MaterID)) {
                                    upData.yhPrice = materData.yhPrice;
                                    spList.set(j, upData);
                                    break;
                                }
                            }
                        }
                    }
                    //是修改后的量，且启用修改量的价格
                    if (materData.isEditMater && materData.yhPrice != null) {
                        //弹窗价
                        materData.popPrice = materData.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));
                    } else {
                        //弹窗价
                        materData.popPrice = materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice);
                        //原订货量或无修改量的价格，或者修改后询价失败还原价格
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice), "#,##0.00"));
                    }
                    // tvCurrPrice visibility follows IsShowPrice in every branch.
                    if (IsShowPrice){
                        holder.setVisible(R.id.tvCurrPrice, true);
                    }else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }

                    continue;
                }

                //已达到下一个供货方案的数量
                if (nextPolicy != null && !(qty < nextPolicy.MaxAmount)) {
                    if (!materData.isEditMater&&!materData.isModify) {
                        //优惠价还原为原价
                        materData.yhPrice = materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice;
                        if (spList.size() > 0) {
                            for (int j = 0; j < spList.size(); j++) {
                                BasMaterielData upData = spList.get(j);
                                if (upData.MaterID.equals(materData.MaterID)) {
                                    upData.yhPrice = materData.yhPrice;
                                    spList.set(j, upData);
                                    break;
                                }
                            }
                        }
                    }
                    //是修改后的量，且启用修改量的价格
                    if (materData.isEditMater && materData.yhPrice != null) {
                        //弹窗价
                        materData.popPrice = materData.yhPrice;
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));
                    } else {
                        //弹窗价
                        materData.popPrice = materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice);
                        //原订货量或无修改量的价格，或者修改后询价失败还原价格
                        holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.isModify ? materData.yhPrice : (materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice), "#,##0.00"));
                    }
                    if (IsShowPrice){
                        holder.setVisible(R.id.tvOriginPrice, true);
                        holder.setVisible(R.id.tvCurrPrice, true);
                    }else {
                        holder.setVisible(R.id.tvCurrPrice, false);
                    }

                    continue;
                }

                //满足当前供货方案
                if (materData.isEditMater) {
                    // This is the same MaxsendPrice test as in the version without a holder. When
                    // it fails, Pricepolicy stays empty, tvOriginPrice stays hidden and the edited
                    // yhPrice is shown as the current price.
                    if (materData.yhPrice.doubleValue() == pricepolicy.MaxsendPrice) {

                        BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                        if(isZt==1){
                            double pr = pricepolicy.MaxselfPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxselfPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==2){
                            double pr = pricepolicy.MaxsendPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxsendPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }else if(isZt==3){
                            double pr = pricepolicy.MaxSupplyPrice;
                            //判断规格，大件数的价格需要除以转换系数
                            pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                    StrUtil.nullToBigDecimal(pr)
                                            .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                    : pr;
                            materData.yhPrice = pr;
                            materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                            materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                    .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                        }
                        materData.Pricepolicy = pricepolicy.policyid;

                        //设置UI显示原价的显示
                        if (IsShowPrice) {
                            holder.setVisible(R.id.tvOriginPrice, true);
                        }
                    }
                }else {
                    BigDecimal ConFactornull = StrUtil.nullToBigDecimal(materData.ConFactor);
                    if(isZt==1){
                        double pr = pricepolicy.MaxselfPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxselfPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxselfPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }else if(isZt==2){
                        double pr = pricepolicy.MaxsendPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxsendPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxsendPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }else if(isZt==3){
                        double pr = pricepolicy.MaxSupplyPrice;
                        //判断规格，大件数的价格需要除以转换系数
                        pr = materData.isSmall == 1 ? StrUtil.nullToDouble(
                                StrUtil.nullToBigDecimal(pr)
                                        .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP))
                                : pr;
                        materData.yhPrice = pr;
                        materData.mBasPrice = pricepolicy.MaxSupplyPrice;
                        materData.mSmalPrice=StrUtil.nullToDouble( StrUtil.nullToBigDecimal(pricepolicy.MaxSupplyPrice)
                                .divide(ConFactornull,6,BigDecimal. ROUND_HALF_UP));
                    }

                    materData.Pricepolicy = pricepolicy.policyid;


                    //设置UI显示原价的显示
                    if (IsShowPrice) {
                        holder.setVisible(R.id.tvOriginPrice, true);
                    }
                }
                if (IsShowPrice) {
                    holder.setVisible(R.id.tvCurrPrice, true);
                }else {
                    holder.setVisible(R.id.tvCurrPrice, false);
                }
                //弹窗价
                materData.popPrice = materData.yhPrice;
                // The struck-through text is always the list price for the item's unit, even when
                // an edited item kept its own price.
                TextView tvOriginPrice=(TextView) holder.getView(R.id.tvOriginPrice);
                // setFlags below replaces every paint flag with strike-through plus anti-alias
                // rather than adding to the existing flags.
                tvOriginPrice.setText("¥"+StrUtil.formatDoubleStr(materData.isSmall == 1 ? materData.SmallPrice : materData.SalePrice, "#,##0.00"));
                //原价加删除线
                tvOriginPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                // The "#,##0.00" pattern renders 1234.5 as ¥1,234.50.
                holder.setText(R.id.tvCurrPrice, "¥" + StrUtil.formatDoubleStr(materData.yhPrice, "#,##0.00"));

                break;
            }
        }

    }
    /**
     * Every dgList line is sent to Upload_Planorderid_Overcharging. goOrder is called only when
     * the server returns an empty first MSG or the user confirms the message.
     */
    private void checkDgAmount() {
        BaseUploadReqModel model = new BaseUploadReqModel();
        List<HashMap> plist = new ArrayList<>();
        for (DgOrderLine line : dgList) {
            HashMap<String , Object> paramTemp = new HashMap<>();
            paramTemp.put("PlanOrderID", line.OrderID);
            paramTemp.put("planorderlineid", line.OrderLineID);
            paramTemp.put("QTY", line.loc_buy);
            paramTemp.put("UnitType",line.UnitType);
            plist.add(paramTemp);
        }

        // With no lines nothing is sent and goOrder runs at once.
        if (plist.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel reqData = new BaseUploadDataModel();
        reqData.setMethodName("Upload_Planorderid_Overcharging");
        reqData.setParams(plist);
        model.getUploadData().add(reqData);

        String json = new GsonBuilder().create().toJson(model);
        Log.i("ok", "body:" + json);

        String url = DMSGlobalService.getAPIPageUploadDown(activity);

        DMSAsynTask.create(activity)
                .addLoginComm()
                .setParameter(url)
                .setParameterBody(json)
                .setCallback(new DMSAsynTask.Callback() {


                    // All response handling is done in processing, so this hook stays empty.
                    @Override
                    public void doInBackground(DataResult result) {


                    }

                    @Override
                    public void processing(DataResult result) {
                        // Failures are checked in turn: the request itself, then isResult2 after
                        // parsing, then the server's own result flag. Each failure shows its
                        // message as a toast and stops there.
                        if (!result.isResult()) {
                            DialogUtil.showToast(result.getInfo());
                        } else {

                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());

                            BaseResModel baseRes = (BaseResModel) result.getDatas();

                            if (!result.isResult2()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (!baseRes.isResult()) {//提示失败错误内容
                                    DialogUtil.showToast(baseRes.getErrorMsg());
                                } else {

                                    BaseModel vo = (BaseModel) baseRes.getData();

                                    List<RestPayment> carttList = vo.getUpload_Planorderid_Overcharging();
                                    // Only the first entry's MSG is read. A null or empty list
                                    // ends here without calling goOrder.
                                    if (carttList !=null && carttList.size() > 0) {//提示错误信息


                                        // A non-empty MSG asks for confirmation. OK closes the
                                        // dialog and then calls goOrder, while cancel only closes
                                        // it.
                                        if(carttList.get(0).MSG!=null && carttList.get(0).MSG.length()>0){
                                            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                            final  View bg = View.inflate(activity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(bg);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();

                                            final TextView contentText = bg.findViewById(R.id.tvContent);

                                            contentText.setText(carttList.get(0).MSG);

                                            TextView mSubmit = bg.findViewById(R.id.btn_ok);
                                            mSubmit.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {


                                                    dialog.cancel();


                                                    goOrder();
                                                }
                                            });

                                            TextView cancel = bg.findViewById(R.id.btn_cancel);
                                            cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    dialog.cancel();


                                                }
                                            });
                                        }else {

                                            // An empty MSG means there is nothing to confirm, so
                                            // the order goes ahead.
                                            goOrder();
                                        }


                                    }

                                }

                            }
                        }

                    }
                })
                .execute("");
    }
}
