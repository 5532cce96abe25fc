/*
 * Holds one V3Program in its program field and carries nothing else.
 */
package com.cylarix.cylarix.network1.v3Challenges;

/** The challenge detail endpoint's answer: the program as the user sees it. */
public class V3DetailResponse {
    public V3Program program;

    public V3DetailResponse() {
    }
}
