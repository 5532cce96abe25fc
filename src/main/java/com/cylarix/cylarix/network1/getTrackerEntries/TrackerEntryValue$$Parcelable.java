/*
 * Serialises a TrackerEntryValue as an identity key followed by FieldName, Value and Unit, and
 * reads them back in that order. It is used alone, or nested in
 * TrackerUserTrackerEntryDto$$Parcelable with that class's IdentityCollection.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a TrackerEntryValue for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class TrackerEntryValue$$Parcelable
        implements Parcelable, ParcelWrapper<TrackerEntryValue>
{

    private TrackerEntryValue trackerEntryValue$$0;

    public TrackerEntryValue$$Parcelable(TrackerEntryValue trackerEntryValue$$2)
    {
        trackerEntryValue$$0 = trackerEntryValue$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A standalone write gets its own IdentityCollection, so keys start afresh for each
        // parcel.
        write(trackerEntryValue$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrackerEntryValue trackerEntryValue$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(trackerEntryValue$$2);
        // A value already in this parcel is written as its key only. For example, if the same
        // object is listed twice in a DTO's values, the second occurrence costs one int.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(trackerEntryValue$$2));
            // Any of the three strings may be null; Parcel's writeString and readString carry null
            // through.
            parcel.writeString(trackerEntryValue$$2.FieldName);
            parcel.writeString(trackerEntryValue$$2.Value);
            parcel.writeString(trackerEntryValue$$2.Unit);
            return;
        }
    }

    public TrackerEntryValue getParcel()
    {
        return trackerEntryValue$$0;
    }

    public static TrackerEntryValue read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A reserved key is one whose object is still being read, so meeting it again is a
            // loop that cannot be resolved.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (TrackerEntryValue)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            TrackerEntryValue trackerEntryValue$$2 = new TrackerEntryValue();
            // The empty value is registered before its fields are read.
            identitycollection.put(reserve, trackerEntryValue$$2);
            trackerEntryValue$$2.FieldName = parcel.readString();
            trackerEntryValue$$2.Value = parcel.readString();
            trackerEntryValue$$2.Unit = parcel.readString();
            // Keyed by the parcel's identity, so the second reference in the example above returns
            // this same instance.
            identitycollection.put(identity, trackerEntryValue$$2);
            return trackerEntryValue$$2;
        }
    }

    public static final Parcelable.Creator<TrackerEntryValue$$Parcelable> CREATOR = new Parcelable.Creator<TrackerEntryValue$$Parcelable>() {
        public TrackerEntryValue$$Parcelable createFromParcel(Parcel parcel)
        {
            // Starts reading with a new IdentityCollection.
            return new TrackerEntryValue$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrackerEntryValue$$Parcelable[] newArray(int size)
        {
            return new TrackerEntryValue$$Parcelable[size];
        }

    }
;

}
