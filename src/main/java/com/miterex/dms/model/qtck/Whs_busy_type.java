/*
 * A selectable business type entry, made of a code and a display name, with a checked flag for
 * selection lists.
 */
package com.miterex.dms.model.qtck;

import java.io.Serializable;

public class Whs_busy_type implements Serializable {
    public String bustype;
    public String bustypename;

    /**
     * isChecked has no accessor and is read and written directly; the other two fields are public
     * too, despite their getters.
     */
    public boolean isChecked;

    public String getBustype() {
        return bustype;
    }

    public void setBustype(String bustype) {
        this.bustype = bustype;
    }

    public String getBustypename() {
        return bustypename;
    }

    public void setBustypename(String bustypename) {
        this.bustypename = bustypename;
    }
}
