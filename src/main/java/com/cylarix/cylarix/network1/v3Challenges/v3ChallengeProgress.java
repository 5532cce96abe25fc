/*
 * Challenge progress; percent is nullable, so an absent value survives parcelling as null.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class v3ChallengeProgress {
    public Float percent;
    public String display;

    public v3ChallengeProgress() {
    }
}
