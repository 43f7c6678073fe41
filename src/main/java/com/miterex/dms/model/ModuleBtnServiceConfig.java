/*
 * Holds one string, which the constructor sets to empty instead of leaving it null.
 */
package com.miterex.dms.model;

public class ModuleBtnServiceConfig {
    public String btnViewAddStr;
    public ModuleBtnServiceConfig() {
        this.btnViewAddStr = "";
    }
}
