/*
 * Holds a score as a String, a questionnaire ID and a category ID; only CategoryID has accessors.
 */
package com.miterex.dms.model;

public class Upload_SFA_Qt_Result_Calc {
    public String factscore;
    public String QuestionnaireID;

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String CategoryID;
}
