/*
 * Holds one line of a car load as public fields that also have getters and setters. It carries the
 * load, order line and material IDs, three quantities, a unit price, a conversion factor, and
 * display text for the unit, material type, material name, photo and remark.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class TMS_CarLoad_Item_Adv implements Serializable {
    public String LoadID;

    public String OrderLineID;

    public String MaterID;

    /**
     * UnitType is a numeric code kept as a long, while UnitTypeName holds text; nothing here keeps
     * the two in step, so callers must set both.
     */
    public long UnitType;

    /**
     * QTY, RestQTY and SalesQTY are independent doubles; no code here derives one from another, so
     * each must be set on its own.
     */
    public double QTY;

    public double RestQTY;

    /**
     * UnitPrice is a float, narrower than the double quantities; multiplying it by a quantity
     * promotes it to double first.
     */
    public float UnitPrice;

    public double SalesQTY;

    public String UnitName;

    public String MaterTypeName;

    public String MaterName;

    public String MaterTypeID;

    public String ThumbnailMaterPhotoURL;

    /**
     * ConFactor has no getter or setter, unlike every other field, so it is read and written only
     * through the public field.
     */
    public double ConFactor;

    public String UnitTypeName;

    public String remark;

    /**
     * Each accessor reads or writes the same public field directly, so field access and accessor
     * calls see the same value.
     */
    public String getLoadID() {
        return LoadID;
    }

    public void setLoadID(String LoadID) {
        this.LoadID = LoadID;
    }

    public String getOrderLineID() {
        return OrderLineID;
    }

    public void setOrderLineID(String OrderLineID) {
        this.OrderLineID = OrderLineID;
    }

    public String getMaterID() {
        return MaterID;
    }

    public void setMaterID(String MaterID) {
        this.MaterID = MaterID;
    }

    public long getUnitType() {
        return UnitType;
    }

    public void setUnitType(long UnitType) {
        this.UnitType = UnitType;
    }

    public double getQTY() {
        return QTY;
    }

    public void setQTY(double QTY) {
        this.QTY = QTY;
    }

    public double getRestQTY() {
        return RestQTY;
    }

    public void setRestQTY(double RestQTY) {
        this.RestQTY = RestQTY;
    }

    public float getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(float UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public double getSalesQTY() {
        return SalesQTY;
    }

    public void setSalesQTY(double SalesQTY) {
        this.SalesQTY = SalesQTY;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public String getMaterTypeName() {
        return MaterTypeName;
    }

    public void setMaterTypeName(String MaterTypeName) {
        this.MaterTypeName = MaterTypeName;
    }

    public String getMaterName() {
        return MaterName;
    }

    public void setMaterName(String MaterName) {
        this.MaterName = MaterName;
    }

    public String getMaterTypeID() {
        return MaterTypeID;
    }

    public void setMaterTypeID(String MaterTypeID) {
        this.MaterTypeID = MaterTypeID;
    }

    public String getThumbnailMaterPhotoURL() {
        return ThumbnailMaterPhotoURL;
    }

    public void setThumbnailMaterPhotoURL(String ThumbnailMaterPhotoURL) {
        this.ThumbnailMaterPhotoURL = ThumbnailMaterPhotoURL;
    }

    public String getUnitTypeName() {
        return UnitTypeName;
    }

    public void setUnitTypeName(String UnitTypeName) {
        this.UnitTypeName = UnitTypeName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
