package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 用户对应按钮权限
 */

public class BasUserButtonRight implements Serializable {

    public String moduleid;
    public int isvisible;// 0不显示，1显示;
    public String btnCode;
    public String btnId;
    public String modulename;
    public String btnName;

    /**
     * Only an isvisible of 1 shows the button. Other values hide it.
     */
    public boolean isShow(){
        return isvisible==1;
    }

}
