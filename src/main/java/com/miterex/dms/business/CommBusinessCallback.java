/*
 * Base listener for finished business requests; its callback does nothing until a subclass
 * overrides it.
 */
package com.miterex.dms.business;

import com.miterex.framework.json.JsonResult;

public class CommBusinessCallback {

    public void callback(JsonResult jsonResult) {
    }

}
