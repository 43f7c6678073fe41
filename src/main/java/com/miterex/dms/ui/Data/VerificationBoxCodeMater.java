package com.miterex.dms.ui.Data;

/**
 * Product details for one scanned code. All values, including the production date and batch
 * number, are strings.
 */
public class VerificationBoxCodeMater {
    /// <summary>
    /// 产品条码
    /// </summary>
    public String materbarcode;

    /// <summary>
    /// 产品名称
    /// </summary>
    public String MaterName;

    /// <summary>
    /// SAP产品编码
    /// </summary>
    public String Sapmatecode;

    /// <summary>
    /// 产品编码
    /// </summary>
    public String MaterCode;
    /// <summary>
    /// 缩略图
    /// </summary>
    public String ThumbnailMaterPhotoURL;

    /// <summary>
    /// 生产时间
    /// </summary>
    public String manufacturingDate;

    /// <summary>
    /// 批次号
    /// </summary>
    public String batchno;

    /// <summary>
    /// 中转码
    /// </summary>
    public String toBarcode;
}
