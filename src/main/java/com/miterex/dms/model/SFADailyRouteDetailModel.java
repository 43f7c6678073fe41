/*
 * Bean with private fields and plain getters and setters for one route stop: route id, customer,
 * plan date and sequence.
 */
package com.miterex.dms.model;

public class SFADailyRouteDetailModel {

    /**
     * Boxed types let RouteID and Sequence be null, unlike the int fields of similar route
     * classes, so callers unboxing the getters must check for null.
     */
    private Long RouteID;
    private String CustomerID;
    private String PlanDate;
    private Integer Sequence;

    public Long getRouteID() {
        return RouteID;
    }

    public void setRouteID(Long RouteID) {
        this.RouteID = RouteID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getPlanDate() {
        return PlanDate;
    }

    public void setPlanDate(String PlanDate) {
        this.PlanDate = PlanDate;
    }

    public Integer getSequence() {
        return Sequence;
    }

    public void setSequence(Integer Sequence) {
        this.Sequence = Sequence;
    }
}
