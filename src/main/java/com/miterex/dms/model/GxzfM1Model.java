/*
 * Lists one selectable user by id and name. isSelect holds the group code, and isChecked starts
 * false until set.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class GxzfM1Model implements Serializable {
    private String UserID;
    private String UserName;
    public int isSelect;   /// 用户分组，1业务员 2部门主管
    public boolean isChecked;  //选择主管签到功能

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

}
