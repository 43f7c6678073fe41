/*
 * Gathers one customer's detail: CustomerData rows, ContactData rows, two SaleManModel lists,
 * sales agreement attachment rows and BasCustomerTag rows. The first two are declared as List, and
 * the rest as ArrayList.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.ContactData;
import com.miterex.dms.ui.Data.CustomerData;

import java.util.ArrayList;
import java.util.List;

public class CustDetailModel {
    public List<CustomerData> Table;
    public List<ContactData> Table1;
    public ArrayList<SaleManModel> Table2;
    public ArrayList<SaleManModel> Table3;
    public ArrayList<CustDetailSalesArgment> Table4;
    public ArrayList<BasCustomerTag> Table5;
}
