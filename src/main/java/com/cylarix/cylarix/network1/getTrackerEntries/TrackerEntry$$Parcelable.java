/*
 * Puts a TrackerEntry into a Parcel as an identity key, its int TrackerType and then its DTO via
 * TrackerUserTrackerEntryDto$$Parcelable. One IdentityCollection is shared throughout, so repeated
 * objects stay single instances.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a V3 TrackerEntry for Parcel transport (the V3 lists pass entries to their dialogs).
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class TrackerEntry$$Parcelable
        implements Parcelable, ParcelWrapper<TrackerEntry>
{

    private TrackerEntry trackerEntry$$0;

    public TrackerEntry$$Parcelable(TrackerEntry trackerEntry$$2)
    {
        trackerEntry$$0 = trackerEntry$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write starts a fresh IdentityCollection.
        write(trackerEntry$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrackerEntry trackerEntry$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means this entry has not yet been written to this parcel; otherwise its key alone
        // stands for it.
        int key = identitycollection.getKey(trackerEntry$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(trackerEntry$$2));
            parcel.writeInt(trackerEntry$$2.TrackerType);
            // The DTO follows TrackerType inline and shares the same identity map.
            TrackerUserTrackerEntryDto$$Parcelable.write(trackerEntry$$2.TrackerUserTrackerEntryDto, parcel, flags, identitycollection);
            return;
        }
    }

    public TrackerEntry getParcel()
    {
        return trackerEntry$$0;
    }

    public static TrackerEntry read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A key that is still only reserved means an object refers back to one whose fields
            // are still being read, which cannot be rebuilt.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (TrackerEntry)identitycollection.get(identity);
        } else
        {
            // Registering the empty entry under a reservation before reading nested data marks it
            // as in progress.
            int reserve = identitycollection.reserve();
            TrackerEntry trackerEntry$$2 = new TrackerEntry();
            identitycollection.put(reserve, trackerEntry$$2);
            trackerEntry$$2.TrackerType = parcel.readInt();
            trackerEntry$$2.TrackerUserTrackerEntryDto = TrackerUserTrackerEntryDto$$Parcelable.read(parcel, identitycollection);
            // Mapping the parcel's key to the finished entry lets later references to that key
            // return it.
            identitycollection.put(identity, trackerEntry$$2);
            return trackerEntry$$2;
        }
    }

    public static final Parcelable.Creator<TrackerEntry$$Parcelable> CREATOR = new Parcelable.Creator<TrackerEntry$$Parcelable>() {
        public TrackerEntry$$Parcelable createFromParcel(Parcel parcel)
        {
            // Reading starts with a fresh IdentityCollection, matching writeToParcel.
            return new TrackerEntry$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrackerEntry$$Parcelable[] newArray(int size)
        {
            // Parcelable.Creator requires this for typed arrays; the slots start null.
            return new TrackerEntry$$Parcelable[size];
        }

    }
;

}
