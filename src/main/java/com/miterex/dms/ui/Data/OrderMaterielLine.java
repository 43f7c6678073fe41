package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class OrderMaterielLine implements Serializable
{
    public String OrderLineID;  //产品单据ID
    public int LineType;    //类型：1订货/2赠品
    /**
     * This is only used when LineType is 2 (gift line).
     */
    public String SourceOLID;   //指向原订货单ID,赠品有用
    public String MaterID;  //产品ID:Materiel
    public int issubmater;   //是否分期 0否 1是

}
