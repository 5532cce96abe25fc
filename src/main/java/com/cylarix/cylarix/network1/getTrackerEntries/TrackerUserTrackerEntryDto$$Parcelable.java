/*
 * Serialises a TrackerUserTrackerEntryDto as an identity key, six strings from Id through
 * EntryDate, and then the value list. The list goes out as a count followed by each
 * TrackerEntryValue, written through its own wrapper with the shared IdentityCollection. read
 * takes everything back in exactly that order. It is reached directly through CREATOR or nested
 * from TrackerEntry$$Parcelable.
 */
package com.cylarix.cylarix.network1.getTrackerEntries;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a TrackerUserTrackerEntryDto for Parcel transport; its values go through
 * TrackerEntryValue$$Parcelable.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class TrackerUserTrackerEntryDto$$Parcelable
        implements Parcelable, ParcelWrapper<TrackerUserTrackerEntryDto>
{

    /**
     * The wrapped DTO; getParcel returns it unchanged.
     */
    private TrackerUserTrackerEntryDto trackerUserTrackerEntryDto$$0;

    public TrackerUserTrackerEntryDto$$Parcelable(TrackerUserTrackerEntryDto trackerUserTrackerEntryDto$$2)
    {
        trackerUserTrackerEntryDto$$0 = trackerUserTrackerEntryDto$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // Each top-level write begins a new IdentityCollection, so keys are local to one parcel.
        write(trackerUserTrackerEntryDto$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrackerUserTrackerEntryDto trackerUserTrackerEntryDto$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(trackerUserTrackerEntryDto$$2);
        // A match means this DTO was written earlier in this parcel, for example by two
        // TrackerEntry objects sharing it, so only its key is written.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(trackerUserTrackerEntryDto$$2));
            // The six strings go out in this order, and read must take them in the same order;
            // null strings pass through as null.
            parcel.writeString(trackerUserTrackerEntryDto$$2.Id);
            parcel.writeString(trackerUserTrackerEntryDto$$2.EntityId);
            parcel.writeString(trackerUserTrackerEntryDto$$2.TrackerId);
            parcel.writeString(trackerUserTrackerEntryDto$$2.TrackerName);
            parcel.writeString(trackerUserTrackerEntryDto$$2.Source);
            parcel.writeString(trackerUserTrackerEntryDto$$2.EntryDate);
            // A null list is written as -1, distinct from an empty list's 0. A DTO with three
            // values writes 3 and then three value blocks, each with its own key.
            if(trackerUserTrackerEntryDto$$2.TrackerEntryValues == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(trackerUserTrackerEntryDto$$2.TrackerEntryValues.size());
                for(TrackerEntryValue item : trackerUserTrackerEntryDto$$2.TrackerEntryValues)
                {
                    // Passing the same IdentityCollection lets a value shared between entries be
                    // written once.
                    TrackerEntryValue$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            return;
        }
    }

    public TrackerUserTrackerEntryDto getParcel()
    {
        return trackerUserTrackerEntryDto$$0;
    }

    public static TrackerUserTrackerEntryDto read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A reserved key belongs to a DTO still being read, so seeing it again means a
            // reference loop that cannot be rebuilt.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (TrackerUserTrackerEntryDto)identitycollection.get(identity);
        } else
        {
            // The empty DTO is registered under a fresh reservation before its values are read.
            int reserve = identitycollection.reserve();
            TrackerUserTrackerEntryDto trackerUserTrackerEntryDto$$2 = new TrackerUserTrackerEntryDto();
            identitycollection.put(reserve, trackerUserTrackerEntryDto$$2);
            trackerUserTrackerEntryDto$$2.Id = parcel.readString();
            trackerUserTrackerEntryDto$$2.EntityId = parcel.readString();
            trackerUserTrackerEntryDto$$2.TrackerId = parcel.readString();
            trackerUserTrackerEntryDto$$2.TrackerName = parcel.readString();
            trackerUserTrackerEntryDto$$2.Source = parcel.readString();
            trackerUserTrackerEntryDto$$2.EntryDate = parcel.readString();
            int size$$6 = parcel.readInt();
            // A negative count restores null rather than an empty list, so the list looks as it
            // did before writing.
            if(size$$6 < 0)
            {
                trackerUserTrackerEntryDto$$2.TrackerEntryValues = null;
            } else
            {
                // Presized to the count and filled in the written order.
                trackerUserTrackerEntryDto$$2.TrackerEntryValues = new ArrayList<TrackerEntryValue>(size$$6);
                for(int i = 0; i < size$$6; i++)
                {
                    trackerUserTrackerEntryDto$$2.TrackerEntryValues.add((TrackerEntryValue) TrackerEntryValue$$Parcelable.read(parcel, identitycollection));
                }
            }
            // Keyed by the parcel's identity, so later references to this DTO return this
            // instance.
            identitycollection.put(identity, trackerUserTrackerEntryDto$$2);
            return trackerUserTrackerEntryDto$$2;
        }
    }

    public static final Parcelable.Creator<TrackerUserTrackerEntryDto$$Parcelable> CREATOR = new Parcelable.Creator<TrackerUserTrackerEntryDto$$Parcelable>() {
        public TrackerUserTrackerEntryDto$$Parcelable createFromParcel(Parcel parcel)
        {
            // Reading starts with a fresh IdentityCollection, matching writeToParcel.
            return new TrackerUserTrackerEntryDto$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrackerUserTrackerEntryDto$$Parcelable[] newArray(int size)
        {
            return new TrackerUserTrackerEntryDto$$Parcelable[size];
        }

    }
;

}
