/*
 * Wrapper holding the approval count rows in a list named Table.
 */
package com.miterex.dms.model;

import java.util.List;

public class SpglCountModel {
    public List<SpglCount> Table;
}
