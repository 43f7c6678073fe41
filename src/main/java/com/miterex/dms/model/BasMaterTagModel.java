package com.miterex.dms.model;

import java.io.Serializable;
import java.util.List;

/**
 * Material tags read from the response's Table.
 */
public class BasMaterTagModel implements Serializable {

    public List<BasMaterTag> Table;
}
