/*
 * Serializable line of a delivery order, with quantities, price and barcode tracking details.
 */
package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

public class PsOrderLine implements Serializable {
    public String DeliverylineID;
    public String MaterID;
    public String MaterCode;
    public String MaterName;
    public String UomCode;
    public double UnitPrice;
    public int QTY;
    public int RecvQTY;
    public String ThumbnailMaterPhotoURL;
    public int istrackbarcode;//是否启用条码跟踪 0 没有条码
    public int barcodenums;//已翻单条码数量
    /**
     * Scanned barcodes are kept both as one string and as a list, and nothing here keeps those two
     * or barcodenums in step.
     */
    public String barcodes;//已翻单条码串
    public List<BarCodeModel> barcodeList;//已翻单条码串
}
