/*
 * Turns a loaded purchase-order detail into the Bundle arguments for an order-editing screen.
 * initBundle copies the first header row into mHeadData, stores the vendor, remark and header
 * under fixed keys, and then calls loadOrderLineToBundle for the lines. Each line is sorted by
 * whether it has a PurOrderID: lines without one are rebuilt as catalog items from the local
 * Bas_Materiel table, and lines with one become PurorderLine entries. Both kinds get unit prices
 * and matching discounts filled in. The goPage value stored by initBundle decides which Bundle key
 * the catalog items go under.
 */
package com.miterex.dms.service.shop;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.miterex.dms.model.BaseVendorModel;
import com.miterex.dms.model.CgDetailModel;
import com.miterex.dms.model.CgOrderHeadModel;
import com.miterex.dms.model.CgOrderLineModel;
import com.miterex.dms.model.CgPur;
import com.miterex.dms.model.OrderSalesDiscount;
import com.miterex.dms.model.PurorderLine;
import com.miterex.dms.ui.Data.BasMaterielData;
import com.miterex.dms.util.BeanUtil;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DBUtil;
import com.miterex.framework.util.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopOrderSubmitCgUtil {

    /**
     * Header built from the first row of Table; it is filled in by initBundle and kept on the
     * instance after that call.
     */
    public CgOrderHeadModel mHeadData;
    /**
     * Set by initBundle before loadOrderLineToBundle reads it, so the two calls must stay in that
     * order.
     */
    private int goPage;

    /**
     * The rest of this method reads mHeadData, so cgDetailModel.Table is expected to hold at least
     * one row here.
     */
    public void initBundle(Bundle args, int txtTop, CgDetailModel cgDetailModel, int goPage) {
        this.goPage = goPage;

        args.putInt("txtTop", txtTop);

        if (cgDetailModel.Table != null && cgDetailModel.Table.size() > 0) {
            mHeadData = BeanUtil.copyPropertys(cgDetailModel.Table.get(0), CgOrderHeadModel.class);
        }

        // When goPage is 2 the header keeps every field except PurID, so the order is handed on
        // without its existing ID.
        if (goPage == 2)
            mHeadData.PurID = null;

        // Only the vendor's ID, name, address and warehouse are carried over from the header into
        // the vendor model.
        BaseVendorModel baseVendorModel = new BaseVendorModel();
        baseVendorModel.VendorID = mHeadData.VendorID;
        baseVendorModel.VendorName = mHeadData.VendorName;
        baseVendorModel.Address = mHeadData.Address;
        baseVendorModel.WarehouseID = mHeadData.WarehouseID;
        args.putSerializable("baseVendorModel", baseVendorModel);

        args.putString("remark", StrUtil.nullToStr(mHeadData.Remark));

        args.putSerializable("cgOrderHeadModel", mHeadData);

        // Runs after goPage has been stored, because the line loader picks its Bundle keys from
        // that field.
        loadOrderLineToBundle(args, cgDetailModel);
    }

    /**
     * Fills two lists from cgDetailModel.Table1: catalog-style items go into objsList and
     * order-linked lines into cgList. Table4 supplies the discounts, which are matched to a line
     * by PurNo.
     */
    private void loadOrderLineToBundle(Bundle args, CgDetailModel cgDetailModel) {
        DBUtil dbUser = TrSetData.getDbUser();
        List<Object> objsList = new ArrayList<Object>();
        List<Object> cgList = new ArrayList<Object>();

        // A missing Table1 or Table4 is replaced by an empty list, so the loop and the discount
        // scan simply do nothing.
        List<CgOrderLineModel> mLineModels = cgDetailModel.Table1;
        if (mLineModels == null)
            mLineModels = new ArrayList<CgOrderLineModel>();

        List<CgPur> mPurModels = cgDetailModel.Table4;
        if (mPurModels == null)
            mPurModels = new ArrayList<CgPur>();

        for (int i = 0; i < mLineModels.size(); i++) {
            CgOrderLineModel mLine = mLineModels.get(i);
            // Lines with an empty or null PurOrderID are treated as catalog items and take their
            // base data from the local materiel row.
            if (TextUtils.isEmpty(mLine.PurOrderID)) {
                Cursor cursor = dbUser.getRawSql("select * from Bas_Materiel where MaterID=? ",
                        new String[]{String.valueOf(mLine.MaterID)});
                BasMaterielData materielData = new BasMaterielData();
                boolean isCommodity = false;
                // If no cursor or no row comes back, the item starts from an empty BasMaterielData
                // and isCommodity stays false. The cursor is closed once the row has been read.
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        materielData = BasMaterielData.getData(cursor, false);
                        isCommodity = true;
                    }
                    cursor.close();
                }

                if (materielData != null) {
                    materielData.Remark = mLine.Remark;
                    materielData.remark = mLine.Remark;
                    materielData.BasicUnitName = mLine.BasicUnitName;
                    materielData.SmallestUnitName = mLine.SmallestUnitName;
                    materielData.isMgmtBatch = StrUtil.nullToInt(mLine.isMgmtBatch);
                    materielData.ManufacturingDate = mLine.ManufacturingDate;
                    if (!TextUtils.isEmpty(materielData.ManufacturingDate)) {
                        materielData.isHideBatch = false;
                    }
                    materielData.MaterID = StrUtil.nullToStr(mLine.MaterID);
                    materielData.LineType = StrUtil.nullToInt(mLine.LineType);
                    materielData.SalesCategoryID = StrUtil.nullToInt(mLine.LineType);
                    materielData.loc_buy = mLine.PurNum;
                    materielData.UnitType = StrUtil.nullToStr(mLine.UnitType);
                    materielData.ConFactor = StrUtil.nullToDouble(mLine.ConFactor);
                    materielData.MaterCode = mLine.MaterCode;
                    materielData.MaterName = mLine.MaterName;
                    //重新加载图片
                    materielData.ThumbnailMaterPhotoURL = mLine.ThumbnailMaterPhotoURL;
                    materielData.isSelect = 1;

                    // yhPrice holds the line's purchase price in whichever unit UnitType names,
                    // and the later prices are all derived from it.
                    materielData.yhPrice = mLine.PurPrice;
                    // With no local materiel row, UomCode is the only unit name available, so it
                    // fills the base or the smallest unit name according to UnitType.
                    if (!isCommodity) {
                        if (mLine.UnitType == 1) {
                            materielData.BasicUnitName = mLine.UomCode;
                            materielData.SalePrice = mLine.PurPrice;
                        } else {
                            materielData.SmallestUnitName = mLine.UomCode;
                            materielData.SmallPrice = mLine.PurPrice;
                        }
                    }

                    // isSmall is 0 only when UnitType is 1 (the base unit); any other UnitType
                    // counts as the smallest unit.
                    materielData.isSmall = (mLine.UnitType == 1 ? 0 : 1);
                    if (materielData.isSmall == 1) {
                        // Example: with isSmall 1, yhPrice 2.5 and ConFactor 12, mBasPrice is 30
                        // and mSmalPrice is 2.5. With isSmall 0 and yhPrice 30, mSmalPrice is 30 /
                        // 12 = 2.5.
                        materielData.mBasPrice = materielData.yhPrice * materielData.ConFactor;
                        materielData.mSmalPrice = materielData.yhPrice;
                    } else {
                        materielData.mBasPrice = materielData.yhPrice;
                        materielData.mSmalPrice = materielData.yhPrice / materielData.ConFactor;
                    }
                    // These lines overwrite the SalePrice and SmallPrice set above, so both prices
                    // end up derived from yhPrice and ConFactor.
                    materielData.SalePrice = materielData.isSmall == 1 ? materielData.yhPrice * materielData.ConFactor : materielData.yhPrice;
                    materielData.SmallPrice = materielData.isSmall == 1 ? materielData.yhPrice : materielData.yhPrice / materielData.ConFactor;
                    //折扣
                    for (CgPur purModel : mPurModels) {
                        // purModel.PurNo is dereferenced here, so every Table4 row needs a PurNo.
                        // A line may gather several discounts if several rows share its PurNo.
                        if (purModel.PurNo.equals(mLine.PurNo)) {
                            OrderSalesDiscount orderSalesDiscount = new OrderSalesDiscount();
                            orderSalesDiscount.PurchaseDiscountId = purModel.PurchaseDiscountId;
                            orderSalesDiscount.PurchaseDiscountName = purModel.PurchaseDiscountName;
                            orderSalesDiscount.loc_discountType = 0;
                            orderSalesDiscount.DiscountPrice = purModel.DiscountPrice;
                            // Example: loc_buy 4 and DiscountPrice 1.5 give a DiscountAmount of 6.
                            orderSalesDiscount.DiscountAmount = materielData.loc_buy * orderSalesDiscount.DiscountPrice;
                            orderSalesDiscount.Remark = purModel.Remark;
                            orderSalesDiscount.loc_bigPrice = purModel.DiscountPrice;
                            orderSalesDiscount.loc_smalPrice = purModel.MinDiscountPrice;
                            materielData.osds.add(orderSalesDiscount);
                        }
                    }
                    // Called only after all matching discounts have been added to osds.
                    materielData.jsDiscount();

                    // Only lines whose LineType equals the string "11" reach objsList; any other
                    // catalog line is built and then discarded.
                    if ("11".equals(mLine.LineType)) {
                        objsList.add(materielData);
                    }
                }
            } else {
                // Lines that carry a PurOrderID keep their order references (PurOrderCode,
                // orderlineid) so they stay tied to the source order.
                PurorderLine tplModel = new PurorderLine();
                // Lines of type 18 are skipped
                if (StrUtil.nullToInt(mLine.LineType) != 18) {
                    // Every line that does not convert to LineType 18 ends up in cgList.
                    tplModel.Remark = mLine.Remark;
                    tplModel.remark = mLine.Remark;
                    tplModel.PurOrderCode = mLine.PurOrderCode;
                    tplModel.orderlineid = mLine.orderlineid;
                    tplModel.PurOrderID = mLine.PurOrderID;
                    tplModel.BasicUnitName = mLine.BasicUnitName;
                    tplModel.SmallestUnitName = mLine.SmallestUnitName;
                    tplModel.isMgmtBatch = StrUtil.nullToInt(mLine.isMgmtBatch);
                    tplModel.ManufacturingDate = mLine.ManufacturingDate;
                    if (!TextUtils.isEmpty(tplModel.ManufacturingDate)) {
                        tplModel.isHideBatch = false;
                    }
                    tplModel.MaterID = StrUtil.nullToStr(mLine.MaterID);
                    tplModel.LineType = StrUtil.nullToInt(mLine.LineType);
                    tplModel.SalesCategoryID = StrUtil.nullToInt(mLine.LineType);
                    tplModel.loc_buy = mLine.PurNum;
                    tplModel.UnitType = StrUtil.nullToStr(mLine.UnitType);
                    tplModel.ConFactor = StrUtil.nullToDouble(mLine.ConFactor);
                    tplModel.MaterCode = mLine.MaterCode;
                    tplModel.MaterName = mLine.MaterName;
                    //重新加载图片
                    tplModel.ThumbnailMaterPhotoURL = mLine.ThumbnailMaterPhotoURL;
                    tplModel.isSelect = 1;

                    // PurchPrice, PurPrice and yhPrice all start from the same line price.
                    tplModel.PurchPrice = mLine.PurPrice;
                    tplModel.PurPrice = mLine.PurPrice;
                    tplModel.yhPrice = mLine.PurPrice;
                    if (mLine.UnitType == 1) {
                        tplModel.BasicUnitName = mLine.UomCode;
                        tplModel.SalePrice = mLine.PurPrice;
                    } else {
                        tplModel.SmallestUnitName = mLine.UomCode;
                        tplModel.SmallPrice = mLine.PurPrice;
                    }
                    // Uses the same unit and price derivation as the catalog branch. Here the
                    // UomCode name is always applied, since no local row is looked up.
                    tplModel.isSmall = (mLine.UnitType == 1 ? 0 : 1);
                    if (tplModel.isSmall == 1) {
                        tplModel.mBasPrice = tplModel.yhPrice * tplModel.ConFactor;
                        tplModel.mSmalPrice = tplModel.yhPrice;
                    } else {
                        tplModel.mBasPrice = tplModel.yhPrice;
                        tplModel.mSmalPrice = tplModel.yhPrice / tplModel.ConFactor;
                    }
                    tplModel.SalePrice = tplModel.isSmall == 1 ? tplModel.yhPrice * tplModel.ConFactor : tplModel.yhPrice;
                    tplModel.SmallPrice = tplModel.isSmall == 1 ? tplModel.yhPrice : tplModel.yhPrice / tplModel.ConFactor;
                    //折扣
                    for (CgPur purModel : mPurModels) {
                        if (purModel.PurNo.equals(mLine.PurNo)) {
                            OrderSalesDiscount orderSalesDiscount = new OrderSalesDiscount();
                            orderSalesDiscount.PurchaseDiscountId = purModel.PurchaseDiscountId;
                            orderSalesDiscount.PurchaseDiscountName = purModel.PurchaseDiscountName;
                            // Order-linked discounts are marked with type 1, against 0 for catalog
                            // items, and they leave the big and small per-unit discount prices
                            // unset.
                            orderSalesDiscount.loc_discountType = 1;
                            orderSalesDiscount.DiscountPrice = purModel.DiscountPrice;
                            orderSalesDiscount.DiscountAmount = tplModel.loc_buy * orderSalesDiscount.DiscountPrice;
                            orderSalesDiscount.Remark = purModel.Remark;
                            tplModel.osds.add(orderSalesDiscount);
                        }
                    }
                    tplModel.jsDiscount();
                    cgList.add(tplModel);
                }
            }
        }

        // When goPage is 2 the catalog items go under "spList" and the flag "again" is set to 1;
        // otherwise they go under "objs".
        if (goPage == 2) {
            args.putSerializable("spList", (Serializable) objsList);
            args.putInt("again", 1);
        } else {
            args.putSerializable("objs", (Serializable) objsList);
        }
        // cgList is stored under the same key whatever goPage is.
        args.putSerializable("cgList", (Serializable) cgList);
    }

}
