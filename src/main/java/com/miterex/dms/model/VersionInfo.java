/*
 * Holds a version number, title and content text, each with a public field and accessors.
 */
package com.miterex.dms.model;

/**
 * <p/>
 * 文件名：VersionInfo
 */
public class VersionInfo {
    public String vernumber;
    public String verContent;
    public String vertitle;

    public String getVernumber() {
        return vernumber;
    }

    public void setVernumber(String vernumber) {
        this.vernumber = vernumber;
    }

    public String getVertitle() {
        return vertitle;
    }

    public void setVertitle(String vertitle) {
        this.vertitle = vertitle;
    }

    public String getVerContent() {
        return verContent;
    }

    public void setVerContent(String verContent) {
        this.verContent = verContent;
    }

    /**
     * Joins number and content with a colon and leaves out vertitle; for example, number "2.1" and
     * content "Fixes" give "2.1:Fixes", and a null field shows as null.
     */
    @Override
    public String toString() {
        return vernumber + ":" + verContent;
    }
}
