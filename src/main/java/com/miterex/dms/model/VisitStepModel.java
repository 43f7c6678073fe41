/*
 * Describes one visit step: an ID, a name and two int codes.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class VisitStepModel implements Serializable {
    public String StepID;
    public String StepName;
    public int MustSequence;
    public int VisitType;
}
