package com.miterex.dms.ui.activity.shop;

import android.text.TextUtils;

import com.miterex.dms.model.CombineMater;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.activity.BaseActivity2;
import com.miterex.dms.util.DialogUtil;
import com.miterex.framework.json.JsonResult;
import com.miterex.framework.util.StrUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

/**
 * 门店拿单提交
 */
public class ShopOrderSubmitActivity extends BaseActivity2 {
    private List<BasMaterielData> mAllData;
    public boolean IsXSTHbatchRequired;// 销售退回批次号是否必输
    public boolean isWholeSaler = false; //是否是商业

    /**
     * Each detail line gets type 18, a fresh OrderLineGUID and, when a parent matches, that
     * parent's GUID as POrderLineGUID. The lines in mYpxDatas are changed in place.
     */
    private synchronized JsonResult goOrderBymYpxData(String prefix,
                                                      List<BasMaterielData> mMaterData,
                                                      List<BasMaterielData> mYhData,
                                                      List<BasMaterielData> mZpData,
                                                      HashMap<String, BasMaterielData> mYpxDatas,
                                                      int type_yh_zp_static, Integer loc_orderType) {
        JsonResult result = new JsonResult();
        LinkedHashMap<String, BasMaterielData> resultDatas = new LinkedHashMap<String, BasMaterielData>();
        result.setDatas(resultDatas);
        if (mYpxDatas != null) {
            if (mYpxDatas.size() > 0) {
                for (BasMaterielData lowest : mYpxDatas.values()) {
                    lowest.loc_orderType = loc_orderType;
                    // 明细数据
                    lowest.LineType = 18;
                    lowest.OrderLineGUID = UUID.randomUUID().toString();
                    // 关联到主物料
                    for (BasMaterielData upper : mMaterData) {
                        if ((lowest.PPMaterID == null || lowest.PPMaterID
                                .length() == 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 组合物料
                            if (lowest.comPMaterID != null
                                    && upper.LineType == 17) {
                                if (upper.combineList != null
                                        && upper.combineList.size() > 0) {
                                    for (int i = 0; i < upper.combineList.size(); i++) {
                                        CombineMater combineMater = upper.combineList
                                                .get(i);
                                        // 物料编码和物料分类都必须一致
                                        if (combineMater.SubMaterID
                                                        .equals(lowest.PMaterID)
                                                && combineMater.SalesCategoryID == lowest.pLineType) {
                                            lowest.POrderLineGUID = combineMater.OrderLineGUID;
                                            // This break leaves only the combineList loop. The
                                            // scan of mMaterData continues, so a later matching
                                            // combination row overrides this link.
                                            break;
                                        }
                                    }
                                }
                            }
                            // 直接的
                            else if (lowest.comPMaterID == null
                                    && upper.MaterID
                                    .equals(lowest.PMaterID)
                                    && lowest.pLineType == 11) {
                                lowest.POrderLineGUID = upper.OrderLineGUID;
                                break;
                            }
                        }
                    }

                    // Only lines with both PPMaterID and PMaterID set take this path, so it never
                    // competes with the other two loops.
                    for (BasMaterielData yh : mYhData) {
                        // 关联到优惠
                        if ((lowest.PPMaterID != null && lowest.PPMaterID
                                .length() > 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 如果优惠关联的物料编码和赠品的所属物料编码一致
                            // 并且其所属物料编码和真是的物料编码一致
                            // yh为优惠对象 lowest为赠品对象
                            if (yh.MaterID.equals(lowest.PMaterID)
                                    && lowest.PPMaterID.equals(yh.PMaterID)
                                    && yh.Promotionpolicy
                                    .equals(lowest.Promotionpolicy)) {
                                lowest.POrderLineGUID = yh.OrderLineGUID;
                                break;
                            }
                        }

                    }

                    // Runs after the main-material loop under the same empty-PPMaterID condition,
                    // so a gift match here replaces a main-material link set above.
                    for (BasMaterielData zp : mZpData) {
                        if ((lowest.PPMaterID == null || lowest.PPMaterID
                                .length() == 0)
                                && (lowest.PMaterID != null && lowest.PMaterID
                                .length() > 0)) {
                            // 如果关联的主物料编号和赠品的物料编号一致,并且数据类型是12
                            if (zp.MaterID.equals(lowest.PMaterID)
                                    && lowest.pLineType == 12) {
                                lowest.POrderLineGUID = zp.OrderLineGUID;
                                break;
                            }
                        }
                    }
                    // Key joins the fields with no separator, so differently split values can
                    // collide. Null optional IDs add nothing. A repeated key replaces the earlier
                    // line but keeps its first insertion position. Example: prefix "A", MaterID
                    // "M1", PMaterID "P1", pLineType 12, others null gives "AM1P112".
                    resultDatas.put(prefix
                                    + StrUtil.nullToStr(lowest.comPMaterID)
                                    + StrUtil.nullToStr(lowest.PPMaterID)
                                    + lowest.MaterID + lowest.PMaterID
                                    + lowest.pLineType
                                    + StrUtil.nullToStr(lowest.periodpromotionid)
                                    + StrUtil.nullToStr(lowest.mPeriodpromotionid)
                                    + StrUtil.nullToStr(lowest.Promotionpolicy),
                            lowest);

                }
            }
        }
        HashMap<String, String> otherValue = new HashMap<String, String>();
        // allQty is always reported as "0" here.
        otherValue.put("allQty", 0 + "");
        result.setOtherVlue(otherValue);
        return result;
    }

    /*
     * 销售数据处理
     */
    private synchronized JsonResult goOrderSaleData(
            String prefix,
            List<BasMaterielData> mMaterData,
            List<BasMaterielData> mSaleData,
            int type_yh_zp_static, Integer loc_orderType) {

        JsonResult result = new JsonResult();
        LinkedHashMap<String, BasMaterielData> resultDatas = new LinkedHashMap<String, BasMaterielData>();
        result.setDatas(resultDatas);
        // A null or empty list gives an empty result map.
        if (mSaleData != null && mSaleData.size() > 0) {
            for (BasMaterielData data : mSaleData) {
                // 只处理购买数量大于0的
                if (data.loc_buy > 0) {
                    // An undated batch-managed item stops processing and returns false. Lines
                    // handled before it stay changed and stay in the result map.
                    if (type_yh_zp_static == 2 && !isWholeSaler && IsXSTHbatchRequired) {
                        //是否是销售退货且不是商业，生产日期必须输入
                        if (data.isMgmtBatch == 1
                                && TextUtils.isEmpty(data.ManufacturingDate)) {
                            DialogUtil.showToast("退货促销品[" + data.MaterName
                                    + "]生产日期不能为空");
                            result.setResult(false);
                            return result;
                        }
                    }
                    data.yhPrice = data.SalePrice;
                    // There is no break, so with several matching main rows the last one supplies
                    // the parent GUID. With no match, both GUIDs keep their previous values.
                    for (BasMaterielData data2 : mMaterData) {
                        if (data2.MaterID.equals(data.PMaterID)) {
                            data.OrderLineGUID = UUID.randomUUID()
                                    .toString();
                            data.POrderLineGUID = data2.OrderLineGUID;
                        }
                    }
                    // The first mAllData row with the same MaterID supplies the warehouse, and
                    // mAllData must not be null.
                    if (mAllData.size() > 0) {
                        for (int i = 0; i < mAllData.size(); i++) {
                            if (mAllData.get(i).MaterID.equals(data.MaterID)) {
                                data.WareHouseID = mAllData.get(i).WareHouseID;
                                break;
                            }
                        }
                    }


                    data.loc_orderType = loc_orderType;
                    resultDatas.put(prefix + data.uuid, data);
                }
            }
        }
        HashMap<String, String> otherValue = new HashMap<String, String>();
        otherValue.put("allQty", 0 + "");
        result.setOtherVlue(otherValue);
        return result;
    }

}
