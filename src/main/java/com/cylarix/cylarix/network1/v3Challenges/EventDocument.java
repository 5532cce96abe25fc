/*
 * An id and a label for a document, marked for Parceler transport.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import org.parceler.Parcel;

@Parcel
public class EventDocument {
    public String id;
    public String label;

    public EventDocument() {
    }
}
