/*
 * Holds a questionnaire string and a double factscore, unlike Upload_SFA_Qt_Result_Calc whose
 * factscore is a String, so moving a score between them needs a conversion.
 */
package com.miterex.dms.model;

public class Upload_SFA_Qt_Result_Calc_Total {
    public double getFactscore() {
        return factscore;
    }

    public void setFactscore(double factscore) {
        this.factscore = factscore;
    }

    public double factscore;
    public String Questionnaire;

    public String getQuestionnaire() {
        return Questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        Questionnaire = questionnaire;
    }
}
