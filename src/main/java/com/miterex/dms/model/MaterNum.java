/*
 * Serializable holder pairing two integer counts with a text form of the quantity.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class MaterNum implements Serializable {

    public int bigNum;
    public int smallNum;
    public String numStrByUnit;
}
