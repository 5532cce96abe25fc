/*
 * Holder of a plan year's id, filled in after empty construction.
 */
package com.cylarix.cylarix.network1.bank;

/** A plan year as the points bank lists it: id is its date range, "yyyy-MM-dd - yyyy-MM-dd". */
public class PlanYear {
    public String id;

    public PlanYear() {
    }
}
