package com.cylarix.cylarix.network1.v3Challenges;

/** A challenge with its detail, as the challenge detail endpoint sends it. */
public class V3DetailResponse {
    public V3Program program;

    public V3DetailResponse() {
    }
}
