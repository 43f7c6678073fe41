package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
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
import com.miterex.dms.ui.activity.BaseActivity3;
import com.miterex.dms.ui.widget.trmenu.MenuItem;
import com.miterex.dms.ui.widget.trmenu.TopRightMenu;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SjddMainAct extends BaseActivity3 {

    private int isZt = 2;
    private int isJj;

    /**
     * txtTop 1 selects price types 1 and 0 in policy lookups, and any other value selects 2 and 0.
     */
    private int txtTop;
    private boolean isEditOrder, isWholeSaler, isCommit;

    private HashMap<String, DgOrderLine> allDgData;
    private HashMap<String, BasMaterielData> mAllData;

    private String CustomerID;
    private String CustTypeID;
    private Date st;

    private int isUseDisc;

    private String saleMan, saleManId;

    private TopRightMenu mTopRightMenu;
    private View root;
    private TextView tvMaterType, tv_allprice, tv_spts;

    private boolean IsShowPrice;//是否显示价格
    private RelativeLayout rvDg;
    private String remark;

    private void showMenuPopu() {
        mTopRightMenu = new TopRightMenu(SjddMainAct.this);
        //添加菜单项
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "订购订单"));
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "实物折扣"));

        mTopRightMenu
                .setHeight(400)
                .setWidth(300)
                .showIcon(false)
                .dimBackground(true)
                .needAnimationStyle(true)
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Item clicks only show a toast with the clicked position.
                        Toast.makeText(SjddMainAct.this, "点击菜单:" + position, Toast.LENGTH_SHORT).show();
                    }
                })
                .showAsDropDown(rvDg, -50, -20);

    }

    /**
     * Lines with ordertype 56 are checked against the server before moving on. When there are
     * none, it goes straight to the cart screen.
     */
    private void checkDgAmount() {
        final BaseUploadReqModel<BaseModel> baseDataBaseReqModel = new BaseUploadReqModel<>();
        List<HashMap<String, Object>> data2 = new ArrayList<>();
        Iterator<DgOrderLine> it = mDgMap.values().iterator();

        while (it.hasNext()) {
            DgOrderLine data = it.next();
            if (data.ordertype == 56) {

                HashMap<String, Object> params = new HashMap<>();
                params.put("PlanOrderID", data.OrderID);
                params.put("planorderlineid", data.OrderLineID);
                params.put("QTY", data.loc_buy);
                params.put("UnitType", data.UnitType);
                data2.add(params);
            }
        }

        if (data2.size() == 0){
            goOrder();
            return;
        }

        BaseUploadDataModel<BaseModel> baseUploadDataModelHead = new BaseUploadDataModel<>();
        baseUploadDataModelHead.setMethodName("Upload_Planorderid_Overcharging");
        baseUploadDataModelHead.setParams(data2);
        baseDataBaseReqModel.getUploadData().add(baseUploadDataModelHead);

        Gson gson = new GsonBuilder().create();
        String body = gson.toJson(baseDataBaseReqModel);
        Log.i("ok", "body:" + body);

        String url = DMSGlobalService.getAPIPageUploadDown(SjddMainAct.this);
        DMSAsynTask.create(SjddMainAct.this).addLoginComm().setParameter(url).setParameterBody(body).setCallback(new DMSAsynTask.Callback() {
            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType());
                    BaseResModel baseResModel = (BaseResModel) result.getDatas();
                    final List<RestPayment> datas;
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else {
                        if (baseResModel.isResult()) {
                            datas = ((BaseModel) baseResModel.getData()).getUpload_Planorderid_Overcharging();
                            // Errors show a toast and stay on this screen. A non-empty MSG in the
                            // first returned row asks the user to confirm, and cancel just closes
                            // the dialog. An empty reply list neither navigates nor shows
                            // anything.
                            if (datas != null && datas.size() > 0) {
                                if (datas.get(0).MSG!=null&&datas.get(0).MSG.length()>0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(SjddMainAct.this);
                                    final View view = View.inflate(SjddMainAct.this, R.layout.shrew_exit_dialog, null);
                                    builder.setView(view);
                                    builder.setCancelable(true);
                                    final AlertDialog dialog = builder.create();
                                    dialog.show();

                                    TextView txt_title = (TextView) view.findViewById(R.id.tvContent);
                                    txt_title.setText(datas.get(0).MSG);
                                    TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                    btn_ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                            goOrder();
                                        }
                                    });
                                    TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.cancel();
                                        }
                                    });

                                }else {
                                    goOrder();
                                }
                            }
                        } else {
                            DialogUtil.showToast(baseResModel.getErrorMsg());
                        }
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
     * This opens the cart screen with request code 1 and passes the whole state of this screen.
     * VisitID, TaskID and id are copied only when this screen received extras.
     */
    private void goOrder() {
        Bundle bundle = new Bundle();

        Bundle b = getIntent().getExtras();
        if (b != null) {
            bundle.putString("VisitID", b.getString("VisitID"));
            bundle.putString("TaskID", b.getString("TaskID"));
            bundle.putString("id", b.getString("id"));
        }
        bundle.putString("st", DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss"));
        // The bundle holds the map itself until the intent is sent, so the init_buy updates below
        // still reach the next screen.
        bundle.putSerializable("objs", mBuyData);//购买的物料项

        if (this.mBuyData != null && this.mBuyData.size() > 0) {
            for (BasMaterielData value : this.mBuyData.values()) {
                // For line type 11, the current count becomes the initial count.
                if (value.LineType == 11) {
                    value.init_buy = value.loc_buy;
                }

            }
        }

        bundle.putString("CustomerID", this.CustomerID);


        bundle.putInt("txtTop", txtTop);
        bundle.putSerializable("CustoData", getIntent().getSerializableExtra("CustoData"));
        bundle.putInt("isZt", isZt);
        bundle.putInt("isJj", isJj);

        bundle.putSerializable("saleData", mSaleData);//销售项
        bundle.putSerializable("addData", addData);//添加项
        bundle.putSerializable("allDgData", allDgData);
        bundle.putSerializable("mAllData", mAllData);
        bundle.putString("CustTypeID", getIntent().getStringExtra("CustTypeID"));
        bundle.putSerializable("customerData", getIntent().getSerializableExtra("customerData"));
        bundle.putBoolean("isEditOrder", isEditOrder);
        bundle.putString("remark", remark);
        bundle.putString("orderKey", getIntent().getStringExtra("orderKey"));
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isCommit", isCommit);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putString("saleMan", saleMan);
        bundle.putString("saleManId", saleManId);
        bundle.putSerializable("dgData", mDgMap);
        Intent intent = new Intent(SjddMainAct.this, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 物料加减
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> materielBuyMap, BasMaterielData dgData, int qty, boolean checkAll) {
        // Lines are keyed by material, line type, promotion and promotion detail, with null as
        // empty text. MaterID "M1", LineType 11 and no promotion give "M111". The same key is
        // rebuilt for the removal and the put below and must stay identical.
        String key = dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid);
        BasMaterielData basdata = materielBuyMap.get(key);

        // A line whose price was edited keeps its yhPrice. Otherwise the price is SmallPrice for
        // small-unit lines and SalePrice for the rest, unless the price was manually modified.
        if (dgData.isEditMater && dgData.yhPrice != null)
            dgData.yhPrice=dgData.yhPrice;
        else {
            if (dgData.isSmall == 1) {
                dgData.yhPrice = dgData.isModify ? dgData.yhPrice : dgData.SmallPrice;
            } else {
                dgData.yhPrice = dgData.isModify ? dgData.yhPrice : dgData.SalePrice;
            }
        }
        // For a new key the passed object itself becomes the stored entry, so later changes to
        // dgData also change the map entry.
        if (basdata == null) {
            basdata = dgData;
        } else {
            basdata.isEditMater = dgData.isEditMater;
            basdata.yhPrice = dgData.yhPrice;
        }

        // checkAll treats qty as a change to the current count (3 plus -1 gives 2). Otherwise qty
        // replaces the count.
        if (checkAll) {
            basdata.loc_buy = StrUtil.nullToInt(Integer.valueOf(basdata.loc_buy)) + qty;
        } else {
            basdata.loc_buy = qty;
        }
        // This is copied back so the caller's object shows the stored count when it is a different
        // instance.
        dgData.loc_buy = basdata.loc_buy;
        // At zero or below, the line loses its plan-order and modified-price flags. No plan
        // discount is then computed below, and the line is always removed from the map.
        if (dgData.loc_buy <= 0) {
            dgData.isModify = false;//当加减为0，是否更改价格开关置为false
            dgData.IsPLANOrder = 0;
            basdata.IsPLANOrder = 0;
        }

        basdata.isModify = dgData.isModify;

        // The plan discount is the per-unit discount times the count, rounded to two places: 4 ×
        // 1.25 gives 5.00. Small-unit lines use smalDgDiscount.
        if (basdata.IsPLANOrder == 1) {
            if (dgData.isSmall == 1) {
                basdata.allDgDiscount = StrUtil.formatDouble(basdata.loc_buy * basdata.smalDgDiscount, "0.00");

            } else {
                basdata.allDgDiscount = StrUtil.formatDouble(basdata.loc_buy * basdata.basDgDiscount, "0.00");

            }

        }
        // A negative count is clamped to 0 (3 plus -5 gives 0). Only the first sale item whose
        // PMaterID matches is dropped, and the break stops iterating the map right after it is
        // changed.
        if (basdata.loc_buy <= 0) {
            basdata.loc_buy = 0;
            if (basdata.IsPLANOrder == 0) {
                materielBuyMap.remove(dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid));
            }
            if (mSaleData != null && mSaleData.size() > 0)
                for (BasMaterielData materielData : mSaleData.values()) {
                    if (materielData.PMaterID.equals(basdata.MaterID)) {
                        mSaleData.remove(materielData.uuid);//移除相关
                        break;
                    }
                }
        } else {
            materielBuyMap.put(dgData.MaterID + dgData.LineType + StrUtil.nullToStr(dgData.periodpromotionid) + StrUtil.nullToStr(dgData.perioddetailid), basdata);
        }


    }

    /**
     * 刷下面的数量显示
     */
    private void freshBarPrice() {
        // This totals ordered materials plus plan-order lines: distinct MaterIDs, total quantity
        // and total amount. A null MaterID counts as one type under an empty key.
        BigDecimal slQty = new BigDecimal("0.00");
        BigDecimal spQty = new BigDecimal("0.00");
        HashMap<String, String> mTypes = new HashMap<String, String>();

        for (BasMaterielData val : mBuyData.values()) {
            mTypes.put(StrUtil.nullToStr(val.MaterID), val.MaterID);

            BigDecimal allQty = StrUtil.nullToBigDecimal(val.loc_buy);
            BigDecimal itemQty = new BigDecimal("0.00");

            if (val.isSmall == 1) {
                BigDecimal basecontent = new BigDecimal("0.00");//整单位金额
                BigDecimal smalcontent = new BigDecimal("0.00");//散单位金额
                // loc_buy is split into whole and loose units: 25 with ConFactor 12 gives 2 whole
                // and 1 loose.
                int base = (int) (val.loc_buy / val.ConFactor);//整单位
                int smal = (int) (val.loc_buy % val.ConFactor);//散单位
                BigDecimal yhprice;
                // With a policy, whole units use mBasPrice and loose ones yhPrice. Without one,
                // the list prices SalePrice and SmallPrice apply unless the line was modified or
                // edited. For example, 2 × 24 + 1 × 2.5 gives 50.50.
                if (val.Pricepolicy != null && val.Pricepolicy.length() > 0) {//有政策
                    basecontent = StrUtil.formatBigDecimal(base * val.mBasPrice, "0.00");//整单位金额
                    smalcontent = StrUtil.formatBigDecimal(smal * val.yhPrice, "0.00");//散单位金额
                    yhprice = StrUtil.nullToBigDecimal(val.yhPrice);

                } else {//无政策
                    if (!val.isModify && !val.isEditMater) {
                        basecontent = StrUtil.formatBigDecimal(base * val.SalePrice, "0.00");//整单位金额
                        smalcontent = StrUtil.formatBigDecimal(smal * val.SmallPrice, "0.00");//散单位金额
                        yhprice = StrUtil.nullToBigDecimal(val.SmallPrice);
                    } else {
                        basecontent = StrUtil.nullToBigDecimal(base * val.mBasPrice);//整单位金额
                        smalcontent = StrUtil.nullToBigDecimal(smal * val.mSmalPrice);//散单位金额
                        yhprice = StrUtil.nullToBigDecimal(val.yhPrice);
                    }
                }
                spQty = spQty.add(basecontent).add(smalcontent);
                // For small-unit lines, the loose-unit price is what gets written back to yhPrice.
                itemQty = yhprice;
            } else {
                // Other lines are quantity times one unit price: SalePrice for plan orders,
                // mBasPrice when modified, and yhPrice otherwise.
                if (val.IsPLANOrder == 1) {
                    itemQty = StrUtil.nullToBigDecimal(val.SalePrice);
                } else {
                    if (val.isModify) {
                        itemQty = StrUtil.nullToBigDecimal(val.mBasPrice);
                    } else
                        itemQty = StrUtil.nullToBigDecimal(val.yhPrice);
                }
                spQty = spQty.add(allQty.multiply(itemQty));
            }

            slQty = slQty.add(allQty);
            // yhPrice is overwritten on every refresh with the price used here, kept to six
            // decimals.
            val.yhPrice = StrUtil.formatDouble(itemQty, "0.000000");
        }
        if (mDgMap != null) {
            for (DgOrderLine val : mDgMap.values()) {
                mTypes.put(StrUtil.nullToStr(val.MaterID), val.MaterID);

                BigDecimal allQty = StrUtil.nullToBigDecimal(val.loc_buy);
                slQty = slQty.add(allQty);
                // Plan-order lines add quantity times UnitPrice minus their total discount, for
                // example 4 × 10 − 5.00 = 35.00.
                spQty = spQty.add(allQty.multiply(StrUtil.nullToBigDecimal(Double.valueOf(val.UnitPrice))).subtract(StrUtil.nullToBigDecimal(Double.valueOf(val.allDgDiscount))));
            }
        }

        tvMaterType.setText("" + mTypes.size());
        // The quantity is shown truncated to a whole number.
        tv_spts.setText("" + slQty.intValue());
        tv_allprice.setText(getString(R.string.money_symbol) + StrUtil.formatDoubleStr(spQty, "0.00"));

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        // The counts are always filled in. Only the totals row is hidden when prices are not
        // shown.
        if (IsShowPrice) {//是否显示价格
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }

    /**
     * Keyed by MaterID, LineType and the promotion ids, as built in refMaterielBuyNum.
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<>();// 订购项
    /**
     * Keyed by uuid, which is what refMaterielBuyNum removes by.
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<>();// 销售项
    protected HashMap<String, BasMaterielData> addData = new HashMap<>();// 添加项

    /**
     * Plan-order lines. Those with ordertype 56 are checked in checkDgAmount, and all of them
     * count in the totals.
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<>();

    /**
     * 刷政策显示
     */
    private void freshPricePolicy(BasMaterielData val, int datycate) {
        // The policy text is cleared first. Plan-order lines and lines with a manually modified
        // price return right after, so they always end with an empty policy and keep their current
        // yhPrice.
        val.Pricepolicy = "";
        if (val.IsPLANOrder == 1) return;
        if (val.isModify) return;
        // All four queries run on every call. The branch that reads a cursor closes it, and the
        // block at the end closes the rest.
        DBUtil dbUtil = TrSetData.getDbUser();
        String customerId = String.valueOf(CustomerID);
        String custTypeId = String.valueOf(CustTypeID);
        String materId = String.valueOf(val.MaterID);
        // Policies are looked up from most to least specific: this customer (custobjecttype 3),
        // the customer's groups (2), the customer type (1), then any customer (0). txtTop 1 allows
        // price types 1 and 0, and any other value allows 2 and 0. Rows come sorted by MaxAmount,
        // then price type, then creation stamp, all ascending, before getOptimalPricePolicy picks
        // from them.
        Cursor cus = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 3 + " and custobjectcode=? and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{customerId, materId});
        Cursor cus1 = dbUtil.getRawSql("select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid " +
                        "where a.custobjecttype=2 and b.customerid=? and a.MaterID=? " +
                        "and a.pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ") " +
                        "order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc"
                , new String[]{customerId, materId});
        Cursor cus2 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 1 + " and custobjectcode=? and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ")" + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{custTypeId, materId});
        Cursor cus3 = dbUtil.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=" + 0 + " and MaterID=?"
                + " and pricetype in(" + (this.txtTop == 1 ? "1,0" : "2,0") + ")" + " order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", new String[]{materId});
        // Only the first level that returns rows is used. A more general level is never merged in.
        if (cus != null && cus.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus);
            getOptimalPricePolicy(ls, val, datycate);
            cus.close();
        } else if (cus1 != null && cus1.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus1);
            getOptimalPricePolicy(ls, val, datycate);
            cus1.close();
        } else if (cus2 != null && cus2.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus2);
            getOptimalPricePolicy(ls, val, datycate);
            cus2.close();
        } else if (cus3 != null && cus3.getCount() > 0) {
            List<BasePricePolicy> ls = BasePricePolicy.getListData(cus3);
            getOptimalPricePolicy(ls, val, datycate);
            cus3.close();
        } else {
            // With no policy at any level, an unedited line falls back to SalePrice, even when it
            // is a small-unit line.
            if (!val.isEditMater && !val.isModify)
                val.yhPrice = val.SalePrice;
        }

        //关闭未关闭的游标
        if (cus3 != null && !cus3.isClosed()) {
            cus3.close();
        }
        if (cus2 != null && !cus2.isClosed()) {
            cus2.close();
        }
        if (cus1 != null && !cus1.isClosed()) {
            cus1.close();
        }
        if (cus != null && !cus.isClosed()) {
            cus.close();
        }
    }

}
