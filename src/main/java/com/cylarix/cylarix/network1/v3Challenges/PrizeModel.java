/*
 * Holds a challenge prize's reward text and place, passed between screens via Parceler.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class PrizeModel {
    public String reward;
    public String Place;

    /**
     * Parceler rebuilds instances through this no-argument constructor.
     */
    public PrizeModel() {
    }
}
