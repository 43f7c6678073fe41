package com.miterex.dms.ui.activity.visit;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.miterex.dms.R;
import com.miterex.dms.model.BarCodeModel;
import com.miterex.dms.model.BaseModel;
import com.miterex.dms.model.BaseReqModel;
import com.miterex.dms.model.BaseResModel;
import com.miterex.dms.model.CombineMater;
import com.miterex.dms.model.DgOrderLine;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.TMSCarLoadStock;
import com.miterex.dms.model.TMSCheckCredit;
import com.miterex.dms.model.TableModel;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.activity.spgl.SxsqMain;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.service.DataResult;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class SjddgwcMain extends BaseFragment {

    private View root;
    private String id;
    private CustomerData custoData;
    private boolean flag1 = true;
    private HashMap<String, TMSCarLoadStock> stockMap;
    protected HashMap<String, BasMaterielData> mBuyData;

    private String fh_time;
    private String bz;
    private String st;
    private String VisitID;
    private String TaskID;
    private String now;
    private BigDecimal allSum;
    private BigDecimal allprice;
    private int txtTop;
    private String orderKey;
    private int isPayByCash;
    private BigDecimal ysPrice;
    private HashMap<String, BasMaterielData> mSaleData;//例包销售商品明细
    private HashMap<String, BasMaterielData> addDatas = new HashMap<>();//加订
    private HashMap<String, BasMaterielData> uploadMaterData;
    private double TotalAmount;
    private int TotalQty;
    private List<TMSCheckCredit> checkList;
    private HashMap<String, BasMaterielData> recycleData = new HashMap<>();//盒申请
    private HashMap<String, BasMaterielData> capData = new HashMap<>();//瓶盖申请
    private HashMap<String, List<BarCodeModel>> barCodeMap = new HashMap<>();
    private HashMap<String, BasMaterielData> mYpxData = new HashMap<>();//益普销赠品
    private boolean isDms2Tms;//业代不跟车判断   true:是   false:否
    private CustomerData customerData;
    private HashMap<String, DgOrderLine> mDgMap;
    private HashMap<String, BasMaterielData> mAllData;
    private List<SFA_Order_Line> mCxData = new ArrayList<>();//拆箱赠品

    /**
     * Builds the upload lines from every selection map, checks them, totals quantity and amount,
     * then submits according to txtTop. The whole build runs under the fragment's lock, but the
     * network callbacks run later, outside it.
     */
    private void goOrder() {
        synchronized (this) {
            uploadMaterData = new HashMap<>();
            // An orderKey passed in the arguments always wins. Without one, the key made on the
            // first call is kept, so a repeated submit from this screen sends the same key.
            if (getArguments().getString("orderKey") == null || getArguments().getString("orderKey").length() == 0) {
                if (TextUtils.isEmpty(orderKey)) {
                    orderKey = UUID.randomUUID().toString();
                }
            } else {
                orderKey = getArguments().getString("orderKey");
            }

            // Planned-order lines are copied only when loc_buy > 0. They are keyed by their own
            // OrderLineGUID, so they never share a key with the material-based keys used below.
            if (mDgMap != null && mDgMap.size() > 0) {
                for (DgOrderLine line : mDgMap.values()) {
                    if (line.loc_buy > 0) {
                        BasMaterielData data = new BasMaterielData();
                        data.OrderLineGUID = line.OrderLineGUID;
                        data.MaterID = line.MaterID;
                        data.loc_buy = line.loc_buy;
                        data.yhPrice = line.UnitPrice;
                        data.LineType = line.SalesCategoryID;
                        data.UnitType = StrUtil.nullToStr(line.UnitType);
                        data.OrderLineID = StrUtil.nullToStr(line.OrderLineID);
                        data.IsPLANOrder = 1;
                        data.planOrderID = StrUtil.nullToStr(line.OrderID);
                        // UnitType 1 keeps UnitPrice as the sale price with isSmall 0. Any other
                        // unit type is converted to a big-unit price and marked small, e.g.
                        // UnitPrice 2.5 with ConFactor 12 gives SalePrice 30.
                        if (line.UnitType == 1) {
                            data.SalePrice = line.UnitPrice;
                            data.isSmall = 0;
                        } else {
                            data.SalePrice = line.UnitPrice * line.ConFactor;
                            data.isSmall = 1;
                        }

                        data.allDgDiscount = line.allDgDiscount;
                        data.ConFactor = StrUtil.nullToDouble(line.ConFactor);
                        data.WareHouseID = StrUtil.nullToStr(line.WareHouseID);
                        uploadMaterData.put(data.OrderLineGUID, data);
                        // Gift lines already attached to a planned line are added as they are,
                        // keyed by their own OrderLineGUID.
                        if (line.ypxList != null && line.ypxList.size() > 0) {
                            for (int i = 0; i < line.ypxList.size(); i++) {
                                BasMaterielData bs = line.ypxList.get(i);
                                uploadMaterData.put(bs.OrderLineGUID, bs);
                            }
                        }
                    }
                }
            }


            for (BasMaterielData data : mBuyData.values()) {
                // Lines under a period promotion may not go over the remaining promotional
                // quantity. The first offending line aborts the whole submit with nothing sent.
                if (data.periodpromotionid != null && data.periodpromotionid.length() > 0 && data.loc_buy > data.mUnfinishedrebateqty) {
                    DialogUtil.showToast(data.MaterName + "\n" + "期间促销最大赠送数量为" + data.mUnfinishedrebateqty);
                    return;
                }
                // A barcode check runs only for txtTop 4. A tracked material with a quantity must
                // have an entry in barCodeMap under MaterID + LineType.
                if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                    DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                    return;
                }
                if (data.loc_buy > 0) {
                    // A fresh GUID is made on every submit. Sale and gift lines below take their
                    // parent link from this value, so this loop must run before theirs.
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    if (mAllData != null) {
                        // The warehouse is copied from mAllData, matched on material, line type,
                        // parent material and promotion policy. If nothing matches, the line keeps
                        // its own WareHouseID.
                        String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                        BasMaterielData sbData = mAllData.get(key);
                        if (sbData != null) {
                            data.WareHouseID = sbData.WareHouseID;
                        }
                    }
                    // Two lines with the same material, line type and period promotion/detail fall
                    // on one key, and the later one replaces the earlier.
                    uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                }
            }

            // Added-order lines go through the same barcode, GUID and warehouse steps as the
            // bought lines, under the same key format. A clash with a bought line replaces it.
            if (addDatas != null && addDatas.size() > 0) {
                for (BasMaterielData data : addDatas.values()) {
                    if (txtTop == 4 && barCodeMap != null && data.istrackbarcode == 1 && !barCodeMap.containsKey(data.MaterID + data.LineType) && data.loc_buy > 0) {
                        DialogUtil.showToast(data.MaterName + "至少需要录入1个条码");
                        return;
                    }
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData sbData = mAllData.get(key);
                            if (sbData != null) {
                                data.WareHouseID = sbData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.MaterID + data.LineType + StrUtil.nullToStr(data.periodpromotionid) + StrUtil.nullToStr(data.perioddetailid), data);
                    }

                }
            }

            if (mSaleData != null && mSaleData.size() > 0) {

                for (BasMaterielData data : mSaleData.values()) {
                    if (data.loc_buy > 0) {
                        // Sale lines are priced at their own SalePrice.
                        data.yhPrice = data.SalePrice;
                        // A sale line gets a new GUID and a parent link only when a bought line
                        // has its PMaterID. When several match, the last one wins. With no match,
                        // the line keeps its old GUIDs.
                        for (BasMaterielData pdata : mBuyData.values()) {
                            if (pdata.MaterID.equals(data.PMaterID)) {
                                data.OrderLineGUID = UUID.randomUUID().toString();
                                data.POrderLineGUID = pdata.OrderLineGUID;
                            }
                        }
                        if (mAllData != null) {
                            String key = StrUtil.nullToStr(data.MaterID) + StrUtil.nullToStr(data.LineType) + StrUtil.nullToStr(data.PMaterID) + StrUtil.nullToStr(data.Promotionpolicy);
                            BasMaterielData sbData = mAllData.get(key);
                            if (sbData != null) {
                                data.WareHouseID = sbData.WareHouseID;
                            }
                        }
                        uploadMaterData.put(data.uuid, data);

                    }
                }
            }
            // When the rep does not ride with the truck, an order counts as non-empty through
            // mCxData, and the quantity check below is skipped.
            if (isDms2Tms) {
                if (mCxData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            } else {
                if (uploadMaterData.size() == 0) {
                    DialogUtil.showToast(getString(R.string.gmsp_tip2));
                    return;
                }
            }
            //top==3的时候，isDms2Tms可能为true  可能没有数量不判断
            boolean hasNum = false;
            if (isDms2Tms) {
                hasNum = true;
            } else {
                for (BasMaterielData data : uploadMaterData.values()) {
                    if (data.loc_buy > 0) {
                        hasNum = true;
                    }
                }
            }
            if (!hasNum) {
                DialogUtil.showToast(getString(R.string.gmsp_tip2));
                return;
            }
            // Gift lines are added only after the emptiness checks, so a gift alone never makes an
            // order valid. Each gift is forced to LineType 18 and gets a new GUID.
            if (mYpxData != null && mYpxData.size() > 0) {
                for (BasMaterielData data : mYpxData.values()) {
                    data.LineType = 18;
                    data.OrderLineGUID = UUID.randomUUID().toString();
                    for (BasMaterielData pdata : mBuyData.values()) {
                        // Gifts without PPMaterID link to a bought line. A combination gift
                        // (comPMaterID set) matches a line of a LineType 17 bought item through
                        // the sub-material and its category. A single-item gift needs pLineType 11
                        // and the same material.
                        if (data.PPMaterID == null || data.PPMaterID.length() == 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (data.comPMaterID != null && pdata.LineType == 17) {//所提赠品ID不为空，并且购买金额行是组合
                                    if (pdata.combineList != null && pdata.combineList.size() > 0) {//判断所提赠品是不是购买的组合商品
                                        //判断所提赠品是不是组合商品里面的物料
                                        for (int i = 0; i < pdata.combineList.size(); i++) {
                                            CombineMater bs = pdata.combineList.get(i);
                                            if (bs.SubMaterID.equals(data.PMaterID) && bs.SalesCategoryID == data.pLineType) {
                                                data.POrderLineGUID = bs.OrderLineGUID;
                                                break;
                                            }
                                        }
                                    }
                                } else if (data.comPMaterID == null) {//所提赠品ID为空，并且单品，判断行号和物料是否相等
                                    if (pdata.MaterID.equals(data.PMaterID) && data.pLineType == 11) {
                                        data.POrderLineGUID = pdata.OrderLineGUID;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Gifts with PPMaterID link instead to a sale line. The material, grand-parent
                    // material and promotion policy must all match.
                    for (BasMaterielData pp : mSaleData.values()) {
                        if (data.PPMaterID != null && data.PPMaterID.length() > 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (pp.MaterID.equals(data.PMaterID) && data.PPMaterID.equals(pp.PMaterID) && pp.Promotionpolicy.equals(data.Promotionpolicy)) {
                                    data.POrderLineGUID = pp.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                    // An added-order line with pLineType 12 can also claim a gift without
                    // PPMaterID. This loop runs last, so its match overrides one found in the
                    // bought lines.
                    for (BasMaterielData add : addDatas.values()) {
                        if (data.PPMaterID == null || data.PPMaterID.length() == 0) {
                            if (data.PMaterID != null && data.PMaterID.length() > 0) {
                                if (add.MaterID.equals(data.PMaterID) && data.pLineType == 12) {
                                    data.POrderLineGUID = add.OrderLineGUID;
                                    break;
                                }
                            }
                        }
                    }
                    // The key joins the parent ids, the material, the parent line type and the
                    // promotion fields, so the same gift under different parents stays on separate
                    // lines.
                    uploadMaterData.put(StrUtil.nullToStr(data.comPMaterID) + StrUtil.nullToStr(data.PPMaterID) + data.MaterID + data.PMaterID + data.pLineType+ StrUtil.nullToStr(data.periodpromotionid)+ 
                    		StrUtil.nullToStr(data.mPeriodpromotionid)+  StrUtil.nullToStr(data.Promotionpolicy), data);
                }
            }

            // Box and cap application lines are added only with a quantity, under the same key
            // format as bought lines.
            if (recycleData != null && recycleData.size() > 0) {
                for (BasMaterielData data : recycleData.values()) {
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType+ StrUtil.nullToStr(data.periodpromotionid)+ StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (capData != null && capData.size() > 0) {
                for (BasMaterielData data : capData.values()) {
                    if (data.loc_buy > 0) {
                        data.OrderLineGUID = UUID.randomUUID().toString();
                        uploadMaterData.put(data.MaterID + data.LineType+ StrUtil.nullToStr(data.periodpromotionid)+ StrUtil.nullToStr(data.perioddetailid), data);
                    }
                }
            }
            if (txtTop == 4) {
                if (isDms2Tms) {//不跟车，业代限制物料 不能选择 比较库存
                    flag1 = true;
                } else {
                    // The stock check covers only the materials in stockMap. Per material, it sums
                    // all non-gift lines, skipping types 18, 58 and 158, in small units. A
                    // big-unit line is multiplied by ConFactor, e.g. 3 boxes with ConFactor 12
                    // count as 36. The first material over StockNum stops the submit.
                    for (TMSCarLoadStock data : stockMap.values()) {
                        data.MaterName = TMSCarLoadStock.getMaterName(data.MaterID);
                        int number = 0;
                        for (BasMaterielData wm : uploadMaterData.values()) {
                            if (wm != null && wm.LineType != 18 && wm.LineType != 58 && wm.LineType != 158 && wm.MaterID.equals(data.MaterID)) {
                                number += wm.isSmall == 0 ? (int) (wm.loc_buy * wm.ConFactor) : wm.loc_buy;
                            }
                        }
                        if (number <= data.StockNum) {
                            flag1 = true;
                        } else {
                            flag1 = false;
                            Toast.makeText(manageActivity, data.MaterName + "库存不足，当前剩余：" + data.bstocknum + data.BasicUnitName + data.sstocknum + data.SmallUnitName, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            if (txtTop == 4 && !flag1) {
                Toast.makeText(manageActivity, "", Toast.LENGTH_SHORT).show();
                return;
            }
            TextView tv_date = (TextView) root.findViewById(R.id.tv_time);
            TextView tv_bz = (TextView) root.findViewById(R.id.tv_remark);
            fh_time = tv_date.getText().toString();
            bz = tv_bz.getText().toString();
            id = getArguments().getString("id");
            // When no id is passed, the order goes to the current customer.
            if (id == null) {
                id = custoData.CustomerID;
            }
            st = getArguments().getString("st");
            VisitID = getArguments().getString("VisitID");
            TaskID = getArguments().getString("TaskID");
            now = DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss");
            // When the rep does not ride with the truck, the totals start from
            // TotalQty/TotalAmount. The line totals below are then added on top of them, not in
            // place of them.
            if (isDms2Tms) {
                allSum = StrUtil.nullToBigDecimal(TotalQty);
                allprice = StrUtil.nullToBigDecimal(TotalAmount);
            } else {
                allSum = new BigDecimal("0");
                allprice = new BigDecimal("0.00");
            }

            for (BasMaterielData data : uploadMaterData.values()) {
                BigDecimal num = StrUtil.nullToBigDecimal(data.loc_buy);
                BigDecimal price = new BigDecimal("0.00");
                // LineType 12 entered in small units is split into whole big units and a
                // remainder, and each part is rounded to 2 decimals on its own. With a
                // Pricepolicy, SalePrice 2.5, ConFactor 12 and loc_buy 27 give 2 × 30 = 60.00 plus
                // 3 × 2.5 = 7.50, so 67.50.
                if (data.LineType == 12) {
                    BigDecimal zp1 = new BigDecimal("0.00");
                    BigDecimal zp2 = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigN = (int) (data.loc_buy / data.ConFactor);//大单位取整
                        int smallN = (int) (data.loc_buy % data.ConFactor);//小单位
                        BigDecimal bigPrice = data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? StrUtil.nullToBigDecimal(Double.valueOf(data.SalePrice.doubleValue() * data.ConFactor.doubleValue())) :
                                data.isModify ? StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice)) : data.IsPLANOrder == 1 ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.SalePrice);
                        zp1 = StrUtil.nullToBigDecimal(bigN).multiply(bigPrice);
                        zp1 = StrUtil.formatBigDecimal(zp1, "0.00");
                        zp2 = StrUtil.formatBigDecimal(smallN * data.SalePrice, "0.00");
                        allprice = allprice.add(zp1).add(zp2);
                    } else {
                        price = StrUtil.nullToBigDecimal(data.SalePrice);
                        allprice = allprice.add(num.multiply(price));
                    }
                    // UnitType is sent as "2" for small-unit lines and "1" otherwise.
                    data.UnitType = data.isAdd ? (data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1)) : (data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1));
                } else if (data.LineType == 11) {
                    BigDecimal zp1 = new BigDecimal("0.00");
                    BigDecimal zp2 = new BigDecimal("0.00");
                    if (data.isSmall == 1) {
                        int bigN = (int) (data.loc_buy / data.ConFactor);
                        int smallN = (int) (data.loc_buy % data.ConFactor);
                        BigDecimal bigPrice = data.Pricepolicy != null && data.Pricepolicy.length() > 0 ? StrUtil.nullToBigDecimal(Double.valueOf((data.yhPrice == null ? data.SalePrice : data.yhPrice).doubleValue() * data.ConFactor.doubleValue())) :
                                data.isModify ? StrUtil.nullToBigDecimal(Double.valueOf(data.mBasPrice)) : data.IsPLANOrder == 1 ? StrUtil.nullToBigDecimal(data.SalePrice) : StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        zp1 = StrUtil.nullToBigDecimal(bigN).multiply(bigPrice);
                        zp1 = StrUtil.formatBigDecimal(zp1, "0.00");
                        zp2 = StrUtil.formatBigDecimal(smallN * (data.yhPrice == null ? data.SalePrice : data.yhPrice), "0.00");
                        allprice = allprice.add(zp1).add(zp2);

                    } else {
                        price = StrUtil.nullToBigDecimal(data.yhPrice == null ? data.SalePrice : data.yhPrice);
                        allprice = allprice.add(num.multiply(price));
                    }
                    data.UnitType = data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1);
                } else if (data.LineType == 58 || data.LineType == 158) {
                    data.UnitType = data.isSmall == 1 ? StrUtil.nullToStr(2) : StrUtil.nullToStr(1);
                } else if (data.LineType == 17) {
                    price = StrUtil.nullToBigDecimal(data.SalePrice);
                    allprice = allprice.add(num.multiply(price));
                    data.UnitType = StrUtil.nullToStr(1);
                }
                // Gift lines (18), as well as 58 and 158, are left out of the total quantity.
                if (data.LineType != 18 && data.LineType != 58 && data.LineType != 158) {
                    allSum = allSum.add(num);
                }
            }

            // txtTop 2 uploads the order at once. txtTop 1 asks for a credit check first, sending
            // ysPrice as the balance, not the computed allprice.
            if (txtTop == 2) {//生成订单
                uploadDMSOrder();
            } else if (txtTop == 1) { //申请信用
                String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                BaseReqModel dmsReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Check_Creditamount_App")
                        .addParams("CustomerID", customerData.CustomerID)
                        .addParams("Balance", ysPrice)
                        .addParams("ISImmediatepay", 0)
                        .addParams("IsCheXiao", 0));
                GsonBuilder builder = new GsonBuilder();
                Gson gson = builder.create();
                String data = gson.toJson(dmsReqModel);
                Log.i("ok", "body:" + data);
                DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback() {
                    @Override
                    public void processing(DataResult result) {
                        if (result.isResult()) {
                            DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                            }.getType());
                            BaseResModel baseResModel = (BaseResModel) result.getDatas();
                            if (!result.isResult()) {
                                DialogUtil.showToast(result.getInfo());
                            } else {
                                if (baseResModel.isResult()) {
                                    checkList = ((BaseModel) baseResModel.getData()).getCheck_Creditamount_App();
                                    // An empty check result leaves the screen as it is, with no
                                    // upload and no message.
                                    if (checkList == null || checkList.size() <= 0) {

                                    } else {
                                        // Credit status: 0 uploads, 1 asks the user to confirm
                                        // before uploading, 2 refuses with the server message. 3
                                        // opens the credit application page with request code
                                        // 1020, and the order is not uploaded here.
                                        if (checkList.get(0).status == 0) {
                                            uploadDMSOrder();
                                        } else if (checkList.get(0).status == 1) {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                            View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                            builder.setView(view);
                                            builder.setCancelable(true);
                                            final AlertDialog dialog = builder.create();
                                            dialog.show();
                                            TextView content = (TextView) view.findViewById(R.id.tvContent);
                                            content.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                            TextView tv_select_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                            tv_select_cancel.setText(R.string.n);
                                            tv_select_cancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                }
                                            });
                                            TextView tv_select_confirm = (TextView) view.findViewById(R.id.btn_ok);
                                            tv_select_confirm.setText(R.string.y);
                                            tv_select_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialog.cancel();
                                                    uploadDMSOrder();
                                                }
                                            });
                                        } else if (checkList.get(0).status == 2) {
                                            DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
                                        } else if (checkList.get(0).status == 3) {
                                            SxsqMain main = new SxsqMain();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("reason", checkList.get(0).msg);
                                            openPageForResult(main, bundle, 1020);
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

            // txtTop 5 uploads to TMS without a credit check. txtTop 4 skips the check only for
            // cash payment.
            if (txtTop == 5) {
                uploadTMSOrder();
            } else if (txtTop == 4) {
                if (isPayByCash == 1) {
                    uploadTMSOrder();
                } else {
                    String url = DMSGlobalService.getAPIPageDownload(manageActivity);
                    // This check sends IsCheXiao 1 and the real payment flag, and it uses
                    // custoData, not customerData, for the customer.
                    BaseReqModel dmsReqModel = DMSGlobalService.createLoginBaseReqModel(new TableModel("Check_Creditamount_App")
                            .addParams("CustomerID", custoData.CustomerID)
                            .addParams("Balance", ysPrice)
                            .addParams("ISImmediatepay", isPayByCash)
                            .addParams("IsCheXiao", 1));
                    GsonBuilder builder = new GsonBuilder();
                    Gson gson = builder.create();
                    String data = gson.toJson(dmsReqModel);
                    Log.i("ok", "body:" + data);
                    DMSAsynTask.create(getActivity()).addLoginComm().setParameter(url).setParameterBody(data).setCallback(new DMSAsynTask.Callback() {
                        @Override
                        public void processing(DataResult result) {
                            if (result.isResult()) {
                                DMSGlobalService.jsonToObj(result, new TypeToken<BaseResModel<BaseModel>>() {
                                }.getType());
                                BaseResModel baseResModel = (BaseResModel) result.getDatas();
                                if (!result.isResult()) {
                                    DialogUtil.showToast(result.getInfo());
                                } else {
                                    if (baseResModel.isResult()) {
                                        checkList = ((BaseModel) baseResModel.getData()).getCheck_Creditamount_App();
                                        if (checkList == null || checkList.size() <= 0) {

                                        } else {
                                            // Here status 3 uploads at once instead of opening the
                                            // credit application page as the txtTop 1 path does.
                                            if (checkList.get(0).status == 0 || checkList.get(0).status == 3) {
                                                uploadTMSOrder();
                                            } else if (checkList.get(0).status == 1) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(manageActivity);
                                                View view = View.inflate(manageActivity, R.layout.shrew_exit_dialog, null);
                                                builder.setView(view);
                                                builder.setCancelable(true);
                                                final AlertDialog dialog = builder.create();
                                                dialog.show();
                                                TextView content = (TextView) view.findViewById(R.id.tvContent);
                                                content.setText(StrUtil.nullToStr(checkList.get(0).msg) + "，是否继续生成订单？");
                                                TextView tv_select_cancel = (TextView) view.findViewById(R.id.btn_cancel);
                                                tv_select_cancel.setText(R.string.n);
                                                tv_select_cancel.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                    }
                                                });
                                                TextView tv_select_confirm = (TextView) view.findViewById(R.id.btn_ok);
                                                tv_select_confirm.setText(R.string.y);
                                                tv_select_confirm.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.cancel();
                                                        uploadTMSOrder();
                                                    }
                                                });
                                            } else if (checkList.get(0).status == 2) {
                                                DialogUtil.showToast(StrUtil.nullToStr(checkList.get(0).msg) + "，生成订单失败");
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
            }
        }
    }
}
