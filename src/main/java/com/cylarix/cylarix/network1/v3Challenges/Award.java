/*
 * Pairs a PrizeModel with an award type string, marked for Parceler transport.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class Award {
    public PrizeModel prizeModel;
    public String awardType;

    public Award() {
    }
}
