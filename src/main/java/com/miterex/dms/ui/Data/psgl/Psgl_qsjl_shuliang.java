/*
 * One quantity line of an order: material name, quantity QTY, received quantity RecvQTY, unit code
 * and a SalesOrderID. Psgl_qsjl_order holds a list of these lines and carries a SalesOrderID field
 * of its own.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class Psgl_qsjl_shuliang implements Serializable {

    private  String SalesOrderID;
    private  String MaterName;
    private  String QTY;
    private  String RecvQTY;
    private  String UomCode;

    public String getSalesOrderID() {
        return SalesOrderID;
    }

    public void setSalesOrderID(String salesOrderID) {
        SalesOrderID = salesOrderID;
    }

    public String getMaterName() {
        return MaterName;
    }

    public void setMaterName(String materName) {
        MaterName = materName;
    }

    /**
     * QTY and RecvQTY are plain strings and nothing links them, so any received-versus-ordered
     * comparison must parse both and handle null first.
     */
    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getRecvQTY() {
        return RecvQTY;
    }

    public void setRecvQTY(String recvQTY) {
        RecvQTY = recvQTY;
    }

    public String getUomCode() {
        return UomCode;
    }

    public void setUomCode(String uomCode) {
        UomCode = uomCode;
    }
}
