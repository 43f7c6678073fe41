/*
 * Holds one stored questionnaire answer for a customer: the questionnaire, question and category
 * it belongs to, the visit type, and the answer text in ResultValue. Its fields are public and
 * also have plain accessors that reach the same fields.
 */
package com.miterex.dms.model;

public class SFA_Qt_ResultReview
{
    public String CustomerID;

    public int VisitType;

    public String QuestionID;

    public String QuestionnaireID;

    public String CategoryID;

    /**
     * The answer is kept as a String, so a numeric answer must be parsed by whoever reads it.
     */
    public String ResultValue;

    public String getCustomerID()
    {
        return CustomerID;
    }

    public void setCustomerID(String customerID)
    {
        CustomerID = customerID;
    }

    public int getVisitType()
    {
        return VisitType;
    }

    public void setVisitType(int visitType)
    {
        VisitType = visitType;
    }

    public String getQuestionID()
    {
        return QuestionID;
    }

    public void setQuestionID(String questionID)
    {
        QuestionID = questionID;
    }

    public String getQuestionnaireID()
    {
        return QuestionnaireID;
    }

    public void setQuestionnaireID(String questionnaireID)
    {
        QuestionnaireID = questionnaireID;
    }

    public String getCategoryID()
    {
        return CategoryID;
    }

    public void setCategoryID(String categoryID)
    {
        CategoryID = categoryID;
    }

    public String getResultValue()
    {
        return ResultValue;
    }

    public void setResultValue(String resultValue)
    {
        ResultValue = resultValue;
    }

}
