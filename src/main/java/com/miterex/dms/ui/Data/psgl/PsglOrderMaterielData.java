/*
 * Serializable line item on a delivery order: item, unit, ordered and received quantities, prices
 * and the codes bound to it. Quantities and prices are Strings, while the entered amount and the
 * barcode-tracking flag are ints.
 */
package com.miterex.dms.ui.Data.psgl;

import com.miterex.dms.model.BarCodeModel;

import java.io.Serializable;
import java.util.List;

public class PsglOrderMaterielData implements Serializable {

    private String MaterID;        // 商品id
    private String RecvQTY;        //实收量
    private String UomCode;        // 单位
    private String DeliverylineID;        // 订单明细ID
    private String QTY;        // 数量
    /**
     * Two prices, UnitPrice and UnitPrice2, and nothing here relates them.
     */
    private String UnitPrice2; // 主单位价格
    private String ThumbnailMaterPhotoURL;// 图标地址
    private String MaterName; // 商品名称
    private String UnitPrice; //单价
    /**
     * Public and never initialized here, so it is null until assigned. Serializing an object with
     * a non-null list needs both the list and BarCodeModel to be Serializable, or a
     * NotSerializableException follows.
     */
    public List<BarCodeModel> barCodeList;//订单货物绑定在线码   有可能为空为可能未查询条码
    /**
     * An int, 0 until set, kept apart from the String QTY and RecvQTY; nothing here compares them.
     */
    private int shurushuliang;    //输入数量
    /**
     * Stored as an int flag; this class does not interpret its values.
     */
    private int istrackbarcode;//是否跟踪条码

    public String getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        UnitPrice = unitPrice;
    }

    public String getDeliverylineID() {
        return DeliverylineID;
    }

    public void setDeliverylineID(String deliverylineID) {
        DeliverylineID = deliverylineID;
    }

    public int getShurushuliang() {
        return shurushuliang;
    }

    public void setShurushuliang(int shurushuliang) {
        this.shurushuliang = shurushuliang;
    }

    public String getMaterName() {
        return MaterName;
    }

    public void setMaterName(String materName) {
        MaterName = materName;
    }

    public String getThumbnailMaterPhotoURL() {
        return ThumbnailMaterPhotoURL;
    }

    public void setThumbnailMaterPhotoURL(String thumbnailMaterPhotoURL) {
        ThumbnailMaterPhotoURL = thumbnailMaterPhotoURL;
    }

    public String getUnitPrice2() {
        return UnitPrice2;
    }

    public void setUnitPrice2(String unitPrice2) {
        UnitPrice2 = unitPrice2;
    }

    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getUomCode() {
        return UomCode;
    }

    public void setUomCode(String uomCode) {
        UomCode = uomCode;
    }

    public String getRecvQTY() {
        return RecvQTY;
    }

    public void setRecvQTY(String recvQTY) {
        RecvQTY = recvQTY;
    }

    public String getMaterID() {
        return MaterID;
    }

    public void setMaterID(String materID) {
        MaterID = materID;
    }

    public int getIstrackbarcode() {
        return istrackbarcode;
    }

    public void setIstrackbarcode(int istrackbarcode) {
        this.istrackbarcode = istrackbarcode;
    }
}
