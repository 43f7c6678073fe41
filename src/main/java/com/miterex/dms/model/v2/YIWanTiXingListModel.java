/*
 * Holds one public list of YwkhHeadModel rows in Table, with no logic.
 */
package com.miterex.dms.model.v2;

import com.miterex.dms.model.YwkhHeadModel;

import java.util.List;

//通过"SyncDown_YIWanTiXingList"返回的客户信息
public class YIWanTiXingListModel {

    public List<YwkhHeadModel> Table;//头信息


}
