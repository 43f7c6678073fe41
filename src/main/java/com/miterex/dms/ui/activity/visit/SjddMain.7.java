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
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.ui.widget.trmenu.MenuItem;
import com.miterex.dms.ui.widget.trmenu.TopRightMenu;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visit order screen holding the cart, gift cart and plan-order lines, which it passes to
 * SjddgwcMainAct.
 */
public class SjddMain extends BaseFragment {
    private Date st;// 记录开始拜访时间
   private View root;

    private TextView tvMaterType;
    private TextView tv_allprice;
    private TextView tv_spts;
    private TopRightMenu mTopRightMenu;
    private RelativeLayout rvDg;
    private int txtTop;
    private int isZt = 2;//是否直通单款
    private int isJj;
    /**
     * 是否可以折扣
     */
    private int isUseDisc;
    /**
     * 购物车
     */
    protected HashMap<String, BasMaterielData> mBuyData = new HashMap<String, BasMaterielData>();
    /**
     * 赠品车
     */
    protected HashMap<String, BasMaterielData> mSaleData = new HashMap<String, BasMaterielData>();
    protected HashMap<String, BasMaterielData> addData = new HashMap<String, BasMaterielData>();
    /**
     * 订购（待提交）
     */
    private HashMap<String, DgOrderLine> mDgMap = new HashMap<String, DgOrderLine>();
    /**
     * 订购总表
     */
    private HashMap<String, DgOrderLine> allDgData;
    /**
     * 客户ID
     */
    private String CustomerID;
    /**
     * 客户类型ID
     */
    private String CustTypeID;
    /**
     * 订单备注
     */
    private String remark;

    private boolean IsShowPrice;
    private boolean isEditOrder;//是否是修改订单
    /**
     * 是否是批发客户
     */
    private boolean isWholeSaler;
    /**
     * 是否可以提交
     */
    private boolean isCommit;

    /**
     * 商品列表
     */
    private HashMap<String, BasMaterielData> mAllData;

    private String saleMan;//销售员
    private String saleManId;//销售员ID


    private void showMenuPopu() {
        mTopRightMenu = new TopRightMenu(manageActivity);
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "订购订单"));
        menuItems.add(new MenuItem(R.drawable.icon_order_add, "实物折扣"));
        mTopRightMenu
                .setHeight(400)
                .setWidth(300)
                .showIcon(false)     //不显示菜单图标
                .dimBackground(true)        //背景变暗
                .needAnimationStyle(true)   //显示动画
                .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                .addMenuList(menuItems)
                .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position) {
                        // Either menu item only shows its position.
                        Toast.makeText(manageActivity, "点击菜单:" + position, Toast.LENGTH_SHORT).show();
                    }
                })
                .showAsDropDown(rvDg, -50, -20);
    }


    /**
     * Sends the quantities of order-type-56 lines for a server check before opening the order
     * page.
     */
    private void checkDgAmount() {
        BaseUploadReqModel baseResModel = new BaseUploadReqModel<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (DgOrderLine dgOrderLine : mDgMap.values()) {
            // Only lines with order type 56 are checked against the server. With none, the order
            // page opens straight away.
            if (dgOrderLine.ordertype == 56) {
                HashMap<String, Object> obj = new HashMap<>();
                obj.put("PlanOrderID", dgOrderLine.OrderID);
                obj.put("planorderlineid", dgOrderLine.OrderLineID);
                obj.put("QTY", dgOrderLine.loc_buy);
                obj.put("UnitType", dgOrderLine.UnitType);
                list.add(obj);
            }
        }
        if (list.size() == 0) {
            goOrder();
            return;
        }
        BaseUploadDataModel baseUploadDataModel = new BaseUploadDataModel<>();
        baseUploadDataModel.setMethodName("Upload_Planorderid_Overcharging");
        baseUploadDataModel.setParams(list);
        baseResModel.getUploadData().add(baseUploadDataModel);
        Gson gson = new GsonBuilder().create();
        String str = gson.toJson(baseResModel);
        Log.i("ok", "body:" + str);
        String adv = DMSGlobalService.getAPIPageUploadDown(manageActivity);
        DMSAsynTask task = DMSAsynTask.create(manageActivity);
        task.addLoginComm().setParameter(adv).setParameterBody(str).setCallback(new DMSAsynTask.Callback() {

            @Override
            public void doInBackground(DataResult result) {

            }

            @Override
            public void processing(DataResult result) {
                if (result.isResult()) {
                    Type type = new TypeToken<BaseResModel<BaseModel>>() {
                    }.getType();
                    DMSGlobalService.jsonToObj(result, type);
                    BaseResModel<BaseModel> baseErpModel = (BaseResModel<BaseModel>) result.getDatas();
                    // Transport succeeded but the response was not accepted; its info is shown and
                    // nothing proceeds.
                    if (!result.isResult2()) {
                        DialogUtil.showToast(result.getInfo());
                    } else if (baseErpModel.isResult()) {
                        BaseModel baseModel = baseErpModel.getData();
                        List<RestPayment> restPayments = baseModel.getUpload_Planorderid_Overcharging();
                        // A null or empty result list neither shows a message nor opens the order
                        // page.
                        if (restPayments != null && restPayments.size() > 0) {
                            // A message on the first result asks for confirmation. OK continues to
                            // the order page and cancel stays here.
                            if (restPayments.get(0).MSG != null && restPayments.get(0).MSG.length() > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity );
                                final View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                builder.setView(view);
                                builder.setCancelable(true);
                                final AlertDialog dialog = builder.create();
                                dialog.show();
                                TextView tvContent = (TextView) view.findViewById(R.id.tvContent);
                                tvContent.setText(restPayments.get(0).MSG);
                                TextView btn_ok = (TextView) view.findViewById(R.id.btn_ok);
                                btn_ok.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.cancel();
                                        goOrder();
                                    }
                                });
                                TextView btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                            } else {
                                goOrder();
                            }
                        }
                    } else {
                        //失败
                        DialogUtil.showToast(baseErpModel.getErrorMsg());
                    }
                } else {
                    DialogUtil.showToast(result.getInfo());
                }
            }
        }).execute("");
    }

    /**
     * Opens the order page, passing the visit ids, start time, carts, order lines and customer
     * flags in one bundle.
     */
    private void goOrder() {
        Bundle bundle = new Bundle();
        Bundle argments = getArguments();
        if (argments != null) {
            bundle.putString("VisitID", argments.getString("VisitID"));// 拜访ID
            bundle.putString("TaskID", argments.getString("TaskID"));
            bundle.putString("id", argments.getString("id"));
        }
        String startStr = DateUtil.getDateStr(st, "yyyy-MM-dd HH:mm:ss");
        bundle.putString("st", startStr);// 记录开始拜访时间
        bundle.putSerializable("objs", mBuyData);
        if (mBuyData != null && mBuyData.size() > 0) {
            for (BasMaterielData item : mBuyData.values()) {
                // Line type 11 items record their current quantity as the initial one before the
                // order page opens.
                if (item.LineType == 11) {
                    item.init_buy = item.loc_buy;
                }
            }
        }
        bundle.putString("CustomerID", CustomerID);
        bundle.putInt("txtTop", txtTop);
        bundle.putSerializable("CustoData", getArguments().getSerializable("CustoData"));
        bundle.putInt("isZt", isZt);
        bundle.putInt("isJj", isJj);
        bundle.putSerializable("saleData", mSaleData);
        bundle.putSerializable("addData", addData);
        bundle.putSerializable("allDgData", allDgData);
        bundle.putSerializable("mAllData", mAllData);
        bundle.putString("CustTypeID", getArguments().getString("CustTypeID"));
        bundle.putSerializable("customerData", getArguments().getSerializable("customerData"));
        bundle.putBoolean("isEditOrder", isEditOrder);
        bundle.putString("remark", remark);
        bundle.putString("orderKey", getArguments().getString("orderKey"));
        bundle.putBoolean("isWholeSaler", isWholeSaler);
        bundle.putBoolean("isCommit", isCommit);
        bundle.putInt("isUseDisc", isUseDisc);
        bundle.putString("saleMan", saleMan);
        bundle.putString("saleManId", saleManId);

        bundle.putSerializable("dgData", mDgMap);
        Intent intent = new Intent(manageActivity, SjddgwcMainAct.class);
        intent.putExtras(bundle);
        // The order page returns its result under request code 815.
        startActivityForResult(intent, 815);
    }



    /**
     * Sets or adjusts the bought quantity of data2 in data1. At zero or below the entry is removed
     * along with its first matching gift, otherwise it is stored under its key.
     */
    public void refMaterielBuyNum(HashMap<String, BasMaterielData> data1, BasMaterielData data2, int num, boolean isFresh) {

        // Cart key is MaterID + LineType + period promotion id + period detail id. The same key is
        // rebuilt for the lookup, the removal and the put, so two lines of one material with
        // different line types or promotions stay separate entries.
        BasMaterielData m = data1.get(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid));
        // Price is only reset when the item is not being edited or has no price yet. A modified
        // item keeps its price; otherwise it takes the small-unit or sale price by isSmall.
        if (!data2.isEditMater || data2.yhPrice == null) {
            if (data2.isSmall == 1) {
                data2.yhPrice = data2.isModify ? data2.yhPrice : data2.SmallPrice;
            } else {
                data2.yhPrice = data2.isModify ? data2.yhPrice : data2.SalePrice;
            }
        }
        // An existing entry keeps its own object; only the edit flag and price are taken from
        // data2, so other fields already on the cart entry survive.
        if (m == null) {
            m = data2;
        } else {
            m.isEditMater = data2.isEditMater;
            m.yhPrice = data2.yhPrice;
        }
        // With isFresh, num is a change added to the current count (4 in cart, num -1, gives 3).
        // Otherwise num replaces the count.
        if (isFresh) {
            m.loc_buy = StrUtil.nullToInt(m.loc_buy) + num;
        } else {
            m.loc_buy = num;
        }
        // data2 is given the same count so the row the caller shows matches the cart.
        data2.loc_buy = m.loc_buy;
        // Reaching zero clears the modify and plan flags on both objects, so the entry is treated
        // as an ordinary line when it is removed below.
        if (data2.loc_buy <= 0) {
            data2.isModify = false;
            data2.IsPLANOrder = 0;
            m.IsPLANOrder = 0;
        }
        m.isModify = data2.isModify;
        // Plan-order discount total is quantity times per-unit discount, e.g. 3 × 1.25 = 3.75,
        // shaped by the pattern "0.00".
        if (m.IsPLANOrder == 1) {
            if (data2.isSmall == 1) {
                m.allDgDiscount = StrUtil.formatDouble(m.loc_buy * m.smalDgDiscount, "0.00");
            } else {
                m.allDgDiscount = StrUtil.formatDouble(m.loc_buy * m.basDgDiscount, "0.00");
            }
        }
        if (m.loc_buy <= 0) {
            m.loc_buy = 0;
            if (m.IsPLANOrder == 0) {
                data1.remove(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid));
            }

            // Only the first gift whose PMaterID matches is removed, by its uuid key. The break
            // also stops iteration right after changing the map, which a HashMap iterator would
            // otherwise reject.
            if (mSaleData != null && mSaleData.size() > 0) {
                for (BasMaterielData bs : mSaleData.values()) {
                    if (bs.PMaterID.equals(m.MaterID)) {
                        mSaleData.remove(bs.uuid);
                        break;
                    }
                }
            }
        } else {
            data1.put(data2.MaterID + data2.LineType + StrUtil.nullToStr(data2.periodpromotionid) + StrUtil.nullToStr(data2.perioddetailid), m);
        }
    }

    /**
     * Recomputes distinct material count, total quantity and total amount over the cart and order
     * lines. The total is shown only when IsShowPrice is set.
     */
    private void freshBarPrice() {
        BigDecimal allNum = new BigDecimal("0");
        BigDecimal allPrice = new BigDecimal("0.00");
        HashMap<String, String> mapData = new HashMap<String, String>();
        for (BasMaterielData bd : mBuyData.values()) {
            // Keyed by MaterID, so the count shown is distinct materials over cart and order
            // lines; lines differing only in LineType or promotion count once.
            mapData.put(StrUtil.nullToStr(bd.MaterID), bd.MaterID);
            BigDecimal num = StrUtil.nullToBigDecimal(bd.loc_buy);
            BigDecimal price = new BigDecimal("0.00");
            if (bd.isSmall == 1) {
                BigDecimal b1 = new BigDecimal("0.00");
                BigDecimal b2 = new BigDecimal("0.00");
                // Split into whole packs and loose units: 25 units with ConFactor 12 give big 2
                // and small 1.
                int big = (int) (bd.loc_buy / bd.ConFactor);
                int small = (int) (bd.loc_buy % bd.ConFactor);
                // With a price policy, packs are priced at mBasPrice and loose units at the policy
                // price in yhPrice.
                if (bd.Pricepolicy != null && bd.Pricepolicy.length() > 0) {
                    b1 = StrUtil.formatBigDecimal(big * bd.mBasPrice, "0.00");
                    b2 = StrUtil.formatBigDecimal(small * bd.yhPrice, "0.00");
                    price = StrUtil.nullToBigDecimal(bd.yhPrice);
                } else {
                    if (bd.isModify || bd.isEditMater) {
                        b1 = StrUtil.nullToBigDecimal(big * bd.mBasPrice);
                        b2 = StrUtil.nullToBigDecimal(small * bd.mSmalPrice);
                        price = StrUtil.nullToBigDecimal(bd.yhPrice);
                    } else {
                        b1 = StrUtil.formatBigDecimal(big * bd.SalePrice, "0.00");
                        b2 = StrUtil.formatBigDecimal(small * bd.SmallPrice, "0.00");
                        price = StrUtil.nullToBigDecimal(bd.SmallPrice);
                    }
                }
                allPrice = allPrice.add(b1).add(b2);
            } else {
                //计算总价
                if (bd.IsPLANOrder == 1) {
                    price = StrUtil.nullToBigDecimal(bd.SalePrice);
                } else {
                    if (bd.isModify) {
                        price = StrUtil.nullToBigDecimal(bd.mBasPrice);
                    } else {
                        price = StrUtil.nullToBigDecimal(bd.yhPrice);
                    }
                }
                allPrice = allPrice.add(num.multiply(price));
            }

            allNum = allNum.add(num);
            // yhPrice is overwritten with the unit price used here, to six decimals, so later
            // passes start from it.
            bd.yhPrice = StrUtil.formatDouble(price, "0.000000");

        }

        if (mDgMap != null) {
            for (DgOrderLine dgOrderLine : mDgMap.values()) {
                mapData.put(StrUtil.nullToStr(dgOrderLine.MaterID), dgOrderLine.MaterID);
                BigDecimal num = StrUtil.nullToBigDecimal(dgOrderLine.loc_buy);
                allNum = allNum.add(num);
                //总额=数量*单价-折扣额
                allPrice = allPrice.add((num.multiply(StrUtil.nullToBigDecimal(dgOrderLine.UnitPrice))).subtract(StrUtil.nullToBigDecimal(dgOrderLine.allDgDiscount)));
            }
        }
        tvMaterType.setText(mapData.size() + "");
        // Quantities are shown as whole numbers; any fraction is dropped.
        tv_spts.setText(allNum.intValue() + "");
        tv_allprice.setText(manageActivity.getString(R.string.money_symbol) + StrUtil.formatDoubleStr(allPrice,"0.00"));

        LinearLayout llHj = (LinearLayout) root.findViewById(R.id.llHj);
        if (IsShowPrice) {
            llHj.setVisibility(View.VISIBLE);
        } else {
            llHj.setVisibility(View.GONE);
        }
    }


    // 价格策略
    private void freshPricePolicy(BasMaterielData data, int clickPosition) {
        // Cleared first so a plan-order or modified item ends with no policy and keeps its own
        // price.
        data.Pricepolicy = "";
        if (data.IsPLANOrder == 1 || data.isModify) {
            return;
        }
        DBUtil dbUser = TrSetData.getDbUser();
        // Policies are looked up from most to least specific: this customer (type 3), its customer
        // groups (2), its customer type (1), then all customers (0). Only the first level with
        // rows is used. Price type 1 or 2 follows txtTop, and type 0 is always included. Rows come
        // ordered by MaxAmount, then price type, then creation time.
        Cursor cA = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=3 and custobjectcode='" + CustomerID + "' and MaterID='" + data.MaterID
            + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        Cursor cB = dbUser
                .getRawSql(
                        "select a.* from Bas_Customer_Mater_PricePolicy a join Down_bas_custgroup b on a.custobjectcode=b.custgroupid where a.custobjecttype=2 and b.customerid='" + CustomerID
                                + "' and a.MaterID='" + data.MaterID + "' and a.pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by a.MaxAmount asc,a.pricetype asc,cast(a.CreateTimeStamp AS INT) asc", null);
        Cursor cC = dbUser.getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=1 and custobjectcode='" + CustTypeID + "' and MaterID='" + data.MaterID
            + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc", null);
        Cursor cD = dbUser
            .getRawSql("select * from Bas_Customer_Mater_PricePolicy where custobjecttype=0 and MaterID='" + data.MaterID + "' and pricetype in("+(txtTop == 1 ? "1,0" : "2,0")+") order by MaxAmount asc,pricetype asc,cast(CreateTimeStamp AS INT) asc"
                , null);

        if (cA != null && cA.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cA), data, clickPosition);
            cA.close();

        } else if (cB != null && cB.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cB), data, clickPosition);
            cB.close();

        } else if (cC != null && cC.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cC), data, clickPosition);
            cC.close();

        } else if (cD != null && cD.getCount() > 0) {
            getOptimalPricePolicy(BasePricePolicy.getListData(cD), data, clickPosition);
            cD.close();

        } else {
            // No policy at any level: an unedited item falls back to the sale price.
            if (!data.isEditMater) {
                if (!data.isModify) {
                    data.yhPrice = data.SalePrice;
                }
            }


        }

        // All four cursors are opened before the choice, so any not closed in the branch above is
        // closed here.
        if (cD != null && !cD.isClosed()) {
            cD.close();
        }

        if (cC != null && !cC.isClosed()) {
            cC.close();
        }

        if (cB != null && !cB.isClosed()) {
            cB.close();
        }


        if (cA != null && !cA.isClosed()) {
            cA.close();
        }

    }



}
