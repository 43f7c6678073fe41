/*
 * Base hook whose default callback ignores its JsonResult and returns a new DataResult; subclasses
 * override it to build their own.
 */
package com.miterex.dms.business;

import com.miterex.framework.json.JsonResult;
import com.miterex.framework.service.DataResult;

public class CommBusinessPreCallback {

    public DataResult callback(JsonResult jsonResult) {
        return new DataResult();
    }

}
