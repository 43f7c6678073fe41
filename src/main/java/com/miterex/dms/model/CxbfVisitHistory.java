/*
 * Groups a visit's photos and standard photos with its questionnaire data: categories,
 * category-question mappings, questions, options and results, each as its own list.
 */
package com.miterex.dms.model;

import java.util.List;

public class CxbfVisitHistory {
    public List<SfaVisitPhotoModel> SFA_Visit_Photo;
    public List<SfaVisitStandardPhoto> SFA_Qt_Standard_Photo;


    public List<QtCateModel> SFA_Qt_Category;
    public List<QtCateQueMapModel> SFA_Qt_Category_Question_Mapping;
    public List<QtQueModel> SFA_Qt_Question;
    public List<QtQueOptModel> SFA_Qt_Question_Option;
    public List<QtResultModel> SFA_Qt_Result;
}
