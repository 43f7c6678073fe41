/*
 * Carries check-in and check-out times as strings and check and abnormal counts as Integer, each
 * behind a plain getter and setter. The Integer counts stay null until set, so unboxing them
 * without a check can throw.
 */
package com.miterex.dms.model;

public class SFATimecardModel {
  private String CheckInTime;
  private String CheckOutTime;
  private Integer CheckCount;
  private Integer AbnormalCount;

  public void setCheckIntegerime(String CheckIntegerime) {
    this.CheckInTime = CheckIntegerime;
  }
  public String getCheckIntegerime() {
    return CheckInTime;
  }

  public void setCheckOutTime(String CheckOutTime) {
    this.CheckOutTime = CheckOutTime;
  }
  public String getCheckOutTime() {
    return CheckOutTime;
  }

  public void setCheckCount(Integer CheckCount) {
    this.CheckCount = CheckCount;
  }
  public Integer getCheckCount() {
    return CheckCount;
  }

  public void setAbnormalCount(Integer AbnormalCount) {
    this.AbnormalCount = AbnormalCount;
  }
  public Integer getAbnormalCount() {
    return AbnormalCount;
  }

}
