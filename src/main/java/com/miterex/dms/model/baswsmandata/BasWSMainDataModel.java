/*
 * Generic holder whose single list receives the main-data rows of a response, typed by T.
 */
package com.miterex.dms.model.baswsmandata;

import java.util.List;

public class BasWSMainDataModel<T>{
    public List<T> Bas_WS_MainData_Info;
}
