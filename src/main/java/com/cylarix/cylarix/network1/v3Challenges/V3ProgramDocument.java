/*
 * Holds one downloadable document of a challenge and carries it through a Parcel by hand.
 * writeToParcel writes the five strings in constructor order. CREATOR reads them back in that same
 * order directly into the constructor, so the two must change together.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A document of a challenge: its kind (documentType "program" or "selfreport"), where it is
 * (documentUrl) and how it is shown (label, associatedText). Parcelable so that the Downloads
 * screen gets the list in its intent.
 */
public class V3ProgramDocument implements Parcelable {
    public String documentType;
    public String id;
    public String documentUrl;
    public String label;
    public String associatedText;

    public V3ProgramDocument(String documentType, String id, String documentUrl, String label, String associatedText) {
        this.documentType = documentType;
        this.id = id;
        this.documentUrl = documentUrl;
        this.label = label;
        this.associatedText = associatedText;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any of the five may be null; writeString records a null and readString returns it.
        dest.writeString(documentType);
        dest.writeString(id);
        dest.writeString(documentUrl);
        dest.writeString(label);
        dest.writeString(associatedText);
    }

    public static final Creator<V3ProgramDocument> CREATOR = new Creator<V3ProgramDocument>() {
        @Override
        public V3ProgramDocument createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five reads fill documentType, id,
            // documentUrl, label and associatedText in turn. A new field must be added at the same
            // position here and in writeToParcel.
            return new V3ProgramDocument(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public V3ProgramDocument[] newArray(int size) {
            return new V3ProgramDocument[size];
        }
    };
}
