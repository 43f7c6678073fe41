package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Customer tags read from CustomerTags.
 */
public class BasCustomerTagModal implements Serializable {
    public List<BasCustomerTag> CustomerTags;

}
