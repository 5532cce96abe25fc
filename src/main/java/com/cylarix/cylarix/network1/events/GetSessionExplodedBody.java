/*
 * Response body whose data wraps the day list; days begins empty rather than null.
 */
package com.cylarix.cylarix.network1.events;

import java.util.ArrayList;

/** An event's sessions laid out by day and time slot. */
public class GetSessionExplodedBody {
    public Data data;

    public GetSessionExplodedBody() {
    }

    public static class Data {
        public ArrayList<Day> days = new ArrayList<>();
    }
}
