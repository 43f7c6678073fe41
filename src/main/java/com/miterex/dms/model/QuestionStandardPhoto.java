/*
 * Serializable record of one reference photo: its id, URL and QuestionID.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class QuestionStandardPhoto implements Serializable{
    public String PhotoID;
    public String PhotoURL;
    public String QuestionID;

}
