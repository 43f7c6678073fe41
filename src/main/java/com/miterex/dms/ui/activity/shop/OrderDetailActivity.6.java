package com.miterex.dms.ui.activity.shop;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import com.miterex.dms.model.SFAOrderHeader;
import com.miterex.dms.model.SFA_Order_Header_Detail;
import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.service.shop.ShopOrderSubmitUtil;
import com.miterex.dms.ui.Data.BasMaterielComboPromotionData;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.ui.Data.CustomerData;
import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.psgl.PsglAddAct;
import com.miterex.dms.util.BeanUtil;
import com.miterex.dms.util.NumUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OrderDetailActivity extends HzBaseActivity {

    private int txtTop;
    private int txtTopMoudle;
  
    private SFA_Order_Header_Detail headData;
    private List<SFA_Order_Line> lineDatas;//订单商品列表


    private List<ShopAttribute> attributes;

    /**
     * 促销商品分类
     *
     * @param lines 需要分类的订单商品明细
     * @param attributes 订单商品属性列表
     * @param priceType 价格类型
     */
    public static List<BasMaterielComboPromotionData> formatCombo(List<SFA_Order_Line> lines,List<ShopAttribute> attributes,int priceType) {
        // Rebuilds combo promotions from flat order lines. The caller's list is changed in place:
        // every combo line (LineType 19) and every line linked below it is removed, so afterwards
        // `lines` holds only the non-combo lines. A child belongs to a parent only when its
        // PMaterID equals the parent's MaterID and its SourceOLID equals the parent's OrderLineID.
        List<BasMaterielComboPromotionData> retList = new ArrayList<>();
        List<SFA_Order_Line> comboLines = new ArrayList<>();

        /**
         * 一级拆分，订单商品分类，组合促销主商品
         */
        String pmaterids19 = "";
        Iterator<SFA_Order_Line> orderLineItr = lines.iterator();
        while (orderLineItr.hasNext()) {
            SFA_Order_Line item = orderLineItr.next();
            if (item.LineType == 19) {
                if(pmaterids19.length()>0){
                    pmaterids19 += ",";
                }
                pmaterids19+="'"+item.getMaterID()+"'";
                comboLines.add(item);
                orderLineItr.remove();
            }
        }

        /**
         * 二级拆分，组合促销下面商品分类,参品、赠品
         */
        String pmaterids12 = "";
        String pmaterids11 = "";
        for (SFA_Order_Line combo : comboLines) {
            orderLineItr = lines.iterator();
            while (orderLineItr.hasNext()) {
                SFA_Order_Line orderLine2 = orderLineItr.next();
                if (combo.getMaterID().equals(orderLine2.getPMaterID())
                        && combo.OrderLineID.equals(orderLine2.SourceOLID)) {
                    if (orderLine2.LineType == 12) {//赠品
                        if(pmaterids12.length()>0){
                            pmaterids12 += ",";
                        }
                        pmaterids12+="'"+orderLine2.getMaterID()+"'";
                        combo.comboPromotionGifts.add(orderLine2);
                    } else if (orderLine2.LineType == 11) {//主品
                        if(pmaterids11.length()>0){
                            pmaterids11 += ",";
                        }
                        pmaterids11+="'"+orderLine2.getMaterID()+"'";
                        combo.comboPromotionBuys.add(orderLine2);
                    }
                    // Every child matching the combo is removed here, including types other than
                    // 12 and 11, which are not kept anywhere.
                    orderLineItr.remove();
                }
            }
        }

        /**
         * 三级拆分，组合促销下参品，拆分
         */
        String pmaterids13 = "";
        for (SFA_Order_Line comboItr : comboLines) {
            for (SFA_Order_Line orderLine2 : comboItr.comboPromotionBuys) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    if (orderLine2.getMaterID().equals(orderLine3.getPMaterID())
                            && orderLine2.OrderLineID.equals(orderLine3.SourceOLID)) {
                        if (orderLine3.LineType == 12) {
                            if(pmaterids13.length()>0){
                                pmaterids13 += ",";
                            }
                            pmaterids13+="'"+orderLine3.getMaterID()+"'";
                            orderLine2.comboPromotionMSaleData.add(orderLine3);
                        }
                        // Only gifts (12) are attached under a buy line, but every matching line
                        // is removed, so other types linked to a buy line are dropped.
                        orderLineItr.remove();
                    }
                }
            }
        }

        /**
         * 移除已拆分商品在订单列表中关联的第一条剩余明细
         */
        for (SFA_Order_Line comboItr : comboLines) {
            for (SFA_Order_Line buyLine : comboItr.comboPromotionBuys) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    if (buyLine.getMaterID().equals(orderLine3.getPMaterID())
                            && buyLine.OrderLineID.equals(orderLine3.SourceOLID)) {
                        orderLineItr.remove();
                        break;
                    }
                }
                for (SFA_Order_Line saleLine : buyLine.comboPromotionMSaleData) {
                    orderLineItr = lines.iterator();
                    while (orderLineItr.hasNext()) {
                        SFA_Order_Line orderLine4 = orderLineItr.next();
                        if (saleLine.getMaterID().equals(orderLine4.getPMaterID())
                                && saleLine.OrderLineID.equals(orderLine4.SourceOLID)) {
                            orderLineItr.remove();
                            break;
                        }
                    }
                }
            }
            for (SFA_Order_Line giftLine : comboItr.comboPromotionGifts) {
                orderLineItr = lines.iterator();
                while (orderLineItr.hasNext()) {
                    SFA_Order_Line orderLine3 = orderLineItr.next();
                    if (giftLine.getMaterID().equals(orderLine3.getPMaterID())
                            && giftLine.OrderLineID.equals(orderLine3.SourceOLID)) {
                        orderLineItr.remove();
                        break;
                    }
                }
            }
        }



        // The loads run in the order 11, 13, 12, 19, and lookups below use MaterID. A material in
        // several lists keeps the entry loaded last, so combo (19) data wins over buy and gift
        // data.
        Map<String,BasMaterielData> map = new HashMap<>();
        if(pmaterids11.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids11,11));
        }
        if(pmaterids13.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids13,12));
        }
        if(pmaterids12.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids12,12));
        }
        if(pmaterids19.length()>0) {
            map.putAll(BasMaterielData.getMapBasMaterielByArrStr(pmaterids19,19));
        }
        //重构组合促销使用的对象
        for (int idx = 0; idx < comboLines.size(); idx++) {
            SFA_Order_Line orderLine = comboLines.get(idx);//订单主商品
            boolean is = false;

            //是否是新的商品,直接拷贝主商品数据
            BasMaterielData mData = map.get(orderLine.getMaterID());
            // A combo material not returned by the load falls back to the order line's own fields.
            if (mData == null) {
                mData = (BasMaterielData) BeanUtil.copyPropertys(orderLine, BasMaterielData.class);
                is = true;
            }

            BasMaterielComboPromotionData combo = (BasMaterielComboPromotionData) BeanUtil.copyPropertys(mData, BasMaterielComboPromotionData.class);
            if (is) {
                // The fallback combo starts with empty buy and gift lists so only the entries
                // added below are in them.
                combo.comboPromotionBuys.clear();
                combo.comboPromotionGifts.clear();
            }
            //主品CODE
            SFA_Order_Line orderLineChildTemp;//单据子商品,临时对象
            BasMaterielData materielTemp;//复用对象，临时对象
            for (int idx2 = 0; idx2 < orderLine.comboPromotionBuys.size(); idx2++) {
                orderLineChildTemp = orderLine.comboPromotionBuys.get(idx2);
                materielTemp = map.get(orderLineChildTemp.getMaterID());
                // Children whose material was not loaded are skipped silently, so a combo can end
                // up with fewer buys or gifts than the order had.
                if(materielTemp==null){
                    continue;
                }
                BasMaterielData mData2 = (BasMaterielData) BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);
                lineToMaterByCombo(orderLine,orderLineChildTemp, mData2,attributes);
                combo.comboPromotionBuys.add(mData2);
                for (SFA_Order_Line marketData : orderLineChildTemp.comboPromotionMSaleData) {
                    materielTemp = map.get(marketData.getMaterID());
                    if(materielTemp==null){
                        continue;
                    }
                    BasMaterielData mData3 = (BasMaterielData) BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);

                    lineToMaterByCombo(orderLine,marketData, mData3,attributes);
                    mData2.comboPromotionMSaleData.add(mData3);
                }
            }
            //赠品CODE
            for (int idx2 = 0; idx2 < orderLine.comboPromotionGifts.size(); idx2++) {
                orderLineChildTemp = orderLine.comboPromotionGifts.get(idx2);

                materielTemp = map.get(orderLineChildTemp.getMaterID());
                if(materielTemp==null){
                    continue;
                }
                BasMaterielData mData2 = (BasMaterielData) BeanUtil.copyPropertys(materielTemp, BasMaterielData.class);
                lineToMaterByCombo(orderLine,orderLineChildTemp, mData2,attributes);
                combo.comboPromotionGifts.add(mData2);
            }
            //赋值
            combo.SalesCategoryID = orderLine.LineType;
            combo.WareHouseID = StrUtil.nullToStr(orderLine.WareHouseID);
            combo.remark = StrUtil.nullToStr(orderLine.Remark);
            combo.loc_buy = StrUtil.nullToInt(orderLine.getQTY(), 0);
            combo.yhPrice = StrUtil.nullToDouble(orderLine.getUnitPrice());
            combo.isEditMater = true;
            // A UnitType of 1 means the price is per base unit. Example: with ConFactor 12, a
            // small-unit price of 2.5 gives mBasPrice 30 and mSmalPrice 2.5, and a base-unit price
            // of 30 gives mSmalPrice 2.5.
            combo.isSmall = orderLine.getUnitType() == 1 ? 0 : 1;
            if (combo.isSmall == 1) {
                combo.mBasPrice = combo.yhPrice * combo.ConFactor;
                combo.mSmalPrice = combo.yhPrice;
            } else {
                combo.mBasPrice = combo.yhPrice;
                combo.mSmalPrice = combo.yhPrice / combo.ConFactor;
            }
            combo.LineType = orderLine.LineType;
            combo.IsPLANOrder = (orderLine.getPlanorderid()==null || orderLine.getPlanorderid().length()==0)?0:1;
            combo.planOrderName = StrUtil.nullToStr(orderLine.fbookname);
            combo.OrderLineID=orderLine.OrderLineID;
            combo.periodpromotionid = orderLine.getPeriodpromotionid();
            // AttList is replaced only when attributes are given; otherwise it keeps whatever the
            // copy carried.
            if (attributes != null && attributes.size() > 0) {
                List<ShopNorm> attList = new ArrayList<ShopNorm>();
                for(int i=0;i<attributes.size();i++){
                    if(combo.OrderLineID.equals(attributes.get(i).OrderLineID)){
                        ShopAttribute shopAttribute = attributes.get(i);
                        ShopNorm att = new ShopNorm();
                        att.materAttributeName = shopAttribute.materAttributeName;
                        att.materAttributeId = shopAttribute.materAttributeId;
                        att.PurNum = shopAttribute.QTY;
                        att.PMaterID = combo.MaterID;
                        attList.add(att);
                    }
                }
                combo.AttList = attList;
            }
            //促销返利+计划单需要的字段
            if("0".equals(orderLine.getPerioddetailid())){
                combo.perioddetailid = "";
            }else{
                combo.perioddetailid=orderLine.getPerioddetailid();
            }
            combo.mUnfinishedrebateqty = orderLine.getUnfinishedrebateqty();
            // Plan orders take their sale prices from the order's unit price. Other combos get
            // theirs from initComboPromotionSalesPrice.
            if(combo.IsPLANOrder==1){
                combo.SalePrice = combo.isSmall==1?combo.yhPrice*combo.ConFactor:combo.yhPrice;
                combo.SmallPrice = combo.isSmall==1?combo.yhPrice:combo.yhPrice/combo.ConFactor;
            }
            //初始化组合促销销售价格
            combo.initComboPromotionSalesPrice(priceType);
            //赠品 主品 参品初始化价格显示
            combo.initComboPromotionPrice();
            retList.add(combo);
         }
         return retList;
    }
    //将Item 中的数据 覆盖到mData2中
    //给参品和赠品赋值
    private static void lineToMaterByCombo(SFA_Order_Line mainLine,SFA_Order_Line item, BasMaterielData mData2, List<ShopAttribute> attributes) {
        mData2.WareHouseID = StrUtil.nullToStr(item.WareHouseID);
        mData2.ManufacturingDate = item.ManufacturingDate;
        mData2.remark = StrUtil.nullToStr(item.Remark);
        mData2.SalesAttId=item.SalesAttId;
        mData2.SalesAttName = item.SalesAttName;
        mData2.loc_buy = StrUtil.nullToInt(item.getQTY(), 0);
        mData2.UnitType = StrUtil.nullToStr(item.getUnitType());
        mData2.qty=item.combqty;
        mData2.yhPrice = StrUtil.nullToDouble(item.getUnitPrice());
        mData2.isEditMater = true;
        mData2.isSmall = item.getUnitType() == 1 ? 0 : 1;
        if (mData2.isSmall == 1) {
            mData2.mBasPrice = mData2.yhPrice * mData2.ConFactor;
            mData2.mSmalPrice = mData2.yhPrice;
        } else {
            mData2.mBasPrice = mData2.yhPrice;
            mData2.mSmalPrice = mData2.yhPrice / mData2.ConFactor;
        }
        mData2.SalePrice = mData2.mBasPrice;
        mData2.SmallPrice = mData2.mSmalPrice;
        mData2.LineType = item.LineType;
        mData2.IsPLANOrder = (item.getPlanorderid()==null || item.getPlanorderid().length()==0)?0:1;
        mData2.planOrderName = StrUtil.nullToStr(item.fbookname);
        mData2.OrderLineID=item.OrderLineID;
        mData2.periodpromotionid = item.getPeriodpromotionid();
        if (attributes != null && attributes.size() > 0) {
            List<ShopNorm> attList = new ArrayList<ShopNorm>();
            for(int i=0;i<attributes.size();i++){
                if(mData2.OrderLineID.equals(attributes.get(i).OrderLineID)){
                    ShopAttribute shopAttribute = attributes.get(i);
                    ShopNorm att = new ShopNorm();
                    att.materAttributeName = shopAttribute.materAttributeName;
                    att.materAttributeId = shopAttribute.materAttributeId;
                    //按主商品数量折算
                    att.PurNum = NumUtil.numDivide(new BigDecimal(shopAttribute.QTY),
                            new BigDecimal(mainLine.getQTY())).intValue();
                    att.PMaterID = mData2.MaterID;
                    attList.add(att);
                }
            }
            mData2.AttList = attList;
        }
        //促销返利+计划单需要的字段
        if("0".equals(item.getPerioddetailid())){
            mData2.perioddetailid = "";
        }else {
            mData2.perioddetailid = item.getPerioddetailid();
        }
        mData2.mUnfinishedrebateqty = item.getUnfinishedrebateqty();
        if(mData2.IsPLANOrder==1){
            mData2.SalePrice = mData2.isSmall==1?mData2.yhPrice*mData2.ConFactor:mData2.yhPrice;
            mData2.SmallPrice = mData2.isSmall==1?mData2.yhPrice:mData2.yhPrice/mData2.ConFactor;
        }
        // This gift block runs last so its settings override the prices set above.
        if (item.LineType == 12) {
            if(item.getPMaterID()==null || item.getPMaterID().length()==0 ){//独立赠品
                // A stand-alone gift tied to a period promotion cannot be added by hand, and one
                // without a promotion can.
                if(mData2.periodpromotionid!=null){
                    mData2.isAdd = false;
                }else{
                    mData2.isAdd = true;
                }
            }else{
                mData2.isAdd = false;
                mData2.isSale = 1;
                mData2.isSelect = 1;
                // Each call creates a new uuid, so rebuilding the same order gives the gift a
                // different uuid every time.
                mData2.uuid = UUID.randomUUID().toString();
                mData2.PMaterID = item.getPMaterID();
                mData2.Promotionpolicy=item.getPromotionpolicy();
                mData2.sequence = item.getSequence();
                // Gifts under a parent use the raw unit price as SalePrice, whatever the unit
                // type.
                mData2.SalePrice = StrUtil.nullToDouble(item.getUnitPrice());
            }
        }
    }
    /**
     * 订单详情进行编辑
     */
    private void editOrder() {
        // For txtTop 7 and 29, the order is rebuilt from Bas_Materiel rather than through
        // ShopOrderSubmitUtil. Only materials in SalesCategoryID 21, 22 or 31 are taken, and lines
        // with no such material are dropped.
        if (txtTop == 7 || txtTop == 29) {
            Bundle bundle = new Bundle();
            CustomerData customerData = new CustomerData();
            customerData.CustomerID = headData.getCustomerID();
            customerData.CustomerCode = headData.getCustomerCode();
            customerData.Name = headData.getName();
            customerData.Address = headData.getAddress();
            customerData.CustTypeID = headData.getCustTypeID();
            customerData.BigIcon = headData.getBigIcon();
            customerData.Longitude=headData.getLongitude();
            customerData.Latitude=headData.getLatitude();
            customerData.iswholesaler = headData.getIswholesaler();
            customerData.settlecustomerid=headData.settlecustomerid;
            customerData.settlecustomername=headData.settlecustomername;
            bundle.putSerializable("customerData", customerData);
            bundle.putString("CustTypeID", headData.getCustTypeID());
            bundle.putString("CustomerID", headData.getCustomerID());

            // With no order lines, nothing is launched.
            if (lineDatas != null && lineDatas.size() > 0) {
                List<BasMaterielData> orders = new ArrayList<BasMaterielData>();
                List<BasMaterielData> mAllData = new ArrayList<BasMaterielData>();
                for (int i = 0; i < lineDatas.size(); i++) {
                    SFA_Order_Line item = lineDatas.get(i);
                    String sql = "select * from Bas_Materiel where MaterID=? and SalesCategoryID in(21,22,31)";
                    DBUtil db = TrSetData.getDbUser(); BasMaterielData materiel = null;
                    Cursor cur = db.getRawSql(sql, new String[]{String.valueOf(item.getMaterID())});
                    if (cur != null) {
                        if (cur.getCount() > 0) {
                            cur.moveToFirst();
                            materiel = BasMaterielData.getData(cur, false);
                        }
                        cur.close();
                    }
                    if (materiel != null) {
                        materiel.WareHouseID = StrUtil.nullToStr(item.WareHouseID);
                        materiel.remark = StrUtil.nullToStr(item.Remark);
                        materiel.loc_buy = StrUtil.nullToInt(item.getQTY(), 0);
                        materiel.yhPrice = StrUtil.nullToDouble(item.getUnitPrice());
                        materiel.isEditMater = true;
                        materiel.isSmall = item.getUnitType() == 1 ? 0 : 1;
                        if (materiel.isSmall == 1) {
                            materiel.mBasPrice = materiel.yhPrice * materiel.ConFactor;
                            materiel.mSmalPrice = materiel.yhPrice;
                        } else {
                            materiel.mBasPrice = materiel.yhPrice;
                            materiel.mSmalPrice = materiel.yhPrice / materiel.ConFactor;
                        }
                        // Every rebuilt line is marked LineType 58 and keyed by its plan order
                        // line ID rather than the order line ID.
                        materiel.LineType = 58;
                        materiel.OrderLineID = item.getPlanorderlineid();
                        orders.add(materiel);
                        // The same objects go into both lists, so a change through one list shows
                        // in the other.
                        mAllData.add(materiel);
                    }
                }
                bundle.putSerializable("mAllData", (Serializable) mAllData);
                bundle.putSerializable("objs", (Serializable) orders);
                bundle.putBoolean("isEditOrder", true);
                bundle.putInt("txtTop", txtTop);
                bundle.putInt("isZt", headData.getDeliveryMode()); //自提标志
                bundle.putString("remark", StrUtil.nullToStr(headData.getRemark()));
                bundle.putString("orderKey", headData.getOrderGUID());
                bundle.putSerializable("originalOrder", headData); //原订单头
                Intent intent = new Intent(this, ShopSelectActivity.class);
                intent.putExtras(bundle);
                // Request code 1120 separates this path from the general edit (711) when the
                // result comes back.
                startActivityForResult(intent, 1120); //编辑订单
            }
        } else {
            if (lineDatas != null && lineDatas.size() > 0) {
                Bundle bundle = new Bundle();
                new ShopOrderSubmitUtil().initBundle(bundle, txtTop, txtTopMoudle, null, headData, lineDatas,attributes);
                Intent intent = new Intent(this, ShopSelectActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 711); //订单编辑
            }
        }
    }

    /**
     * 去配送
     */
    private void goDelivery() {
        Intent intent = new Intent(this, PsglAddAct.class);
        // Only txtTop 1, 2 and 702 set titleTop, type and fromOrderAct. Any other value opens the
        // delivery screen without them.
        if (txtTop == 1) {
            intent.putExtra("titleTop", 0);
            intent.putExtra("type", 1);
            intent.putExtra("fromOrderAct", 1);
        } else if (txtTop == 2 || txtTop == 702) {
            intent.putExtra("titleTop", 0);
            intent.putExtra("type", 3);
            intent.putExtra("fromOrderAct", 2);
        }

        intent.putExtra("orderHeader", getSFAOrderHeaderBySFAOrderHead(headData));
        intent.putExtra("saveConditionFlag",true);
        startActivityForResult(intent, 812);
    }

    /**
     * Builds the list-style header the delivery screen expects from the detail header, and marks
     * it as selected.
     */
    public static SFAOrderHeader getSFAOrderHeaderBySFAOrderHead(SFA_Order_Header_Detail item){
        SFAOrderHeader SFAOrderHeader = new SFAOrderHeader();
        SFAOrderHeader.setBigIcon(item.getBigIcon());
        SFAOrderHeader.CustomerID = item.getCustomerID();
        SFAOrderHeader.setName(item.getName());
        SFAOrderHeader.setOrderDate(item.getOrderDate());
        SFAOrderHeader.setOrderID(item.getOrderID());
        SFAOrderHeader.setOrderNo(item.getOrderNo());
        SFAOrderHeader.setProductNum(item.maternums+"");
        // ProductNum and QTY are both taken from maternums. Only QTY goes through nullToStr.
        SFAOrderHeader.setQTY(StrUtil.nullToStr(item.maternums));
        SFAOrderHeader.setSaleSourceID(item.SaleSourceID);
        SFAOrderHeader.setTotalPrice(item.getTotalAmount());
        SFAOrderHeader.isSelect = true;
        return SFAOrderHeader;
    }
}
