/*
 * A question and answer pair with a boolean id, marked for Parceler.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class Faq {
    public String question;
    public String answer;
    public boolean id;

    public Faq() {
    }
}
