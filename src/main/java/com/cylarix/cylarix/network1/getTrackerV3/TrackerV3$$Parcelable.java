/*
 * Sends a TrackerV3 through an Android Parcel and rebuilds it. writeToParcel and CREATOR start a
 * new IdentityCollection that the static write and read share with every entry type, so a repeated
 * entry type goes out once. Entries stay outside that collection, so two references to one
 * TrackerEntry come back as two objects.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

import android.os.Parcel;
import android.os.Parcelable;
import com.cylarix.cylarix.network2.TrackerEntry;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a TrackerV3 for Parcel transport: its fields through TrackerEntryTypeV3$$Parcelable,
 * its entries (network2.TrackerEntry, a Parcelable) with writeParcelable.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class TrackerV3$$Parcelable
        implements Parcelable, ParcelWrapper<TrackerV3>
{

    private TrackerV3 trackerV3$$0;

    public TrackerV3$$Parcelable(TrackerV3 trackerV3$$2)
    {
        trackerV3$$0 = trackerV3$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(trackerV3$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrackerV3 trackerV3$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means this tracker is not yet in the Parcel; otherwise only its earlier key is
        // written and read returns the same instance.
        int key = identitycollection.getKey(trackerV3$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(trackerV3$$2));
            parcel.writeString(trackerV3$$2.Id);
            parcel.writeString(trackerV3$$2.TrackerName);
            parcel.writeString(trackerV3$$2.TrackerIcon);
            parcel.writeString(trackerV3$$2.TrackerType);
            // Entry types are written as a count then the items, with -1 for a null list, so null
            // and empty lists come back apart.
            if(trackerV3$$2.TrackerEntryTypes == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(trackerV3$$2.TrackerEntryTypes.size());
                for(TrackerEntryTypeV3 item : trackerV3$$2.TrackerEntryTypes)
                {
                    TrackerEntryTypeV3$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            // The entries list uses the same -1 null marker and must stay after the entry types,
            // the order read expects.
            if(trackerV3$$2.TrackerEntriesList == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(trackerV3$$2.TrackerEntriesList.size());
                for(TrackerEntry item : trackerV3$$2.TrackerEntriesList)
                {
                    // writeParcelable also records the item's class name, and a null item is
                    // written as a null marker that readParcelable turns back into null.
                    parcel.writeParcelable(item, flags);
                }
            }
            return;
        }
    }

    public TrackerV3 getParcel()
    {
        return trackerV3$$0;
    }

    /**
     * A reserved key signals a loop and throws; a filled key returns the earlier instance.
     */
    public static TrackerV3 read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (TrackerV3)identitycollection.get(identity);
        } else
        {
            // The tracker sits under a reserved slot while its lists are read and is put under the
            // Parcel's key only at the end.
            int reserve = identitycollection.reserve();
            TrackerV3 trackerV3$$2 = new TrackerV3();
            identitycollection.put(reserve, trackerV3$$2);
            trackerV3$$2.Id = parcel.readString();
            trackerV3$$2.TrackerName = parcel.readString();
            trackerV3$$2.TrackerIcon = parcel.readString();
            trackerV3$$2.TrackerType = parcel.readString();
            // Example: three entry types written as 3 and three items are read back into a list of
            // capacity 3; -1 restores null, 0 an empty list.
            int size$$4 = parcel.readInt();
            if(size$$4 < 0)
            {
                trackerV3$$2.TrackerEntryTypes = null;
            } else
            {
                trackerV3$$2.TrackerEntryTypes = new ArrayList<TrackerEntryTypeV3>(size$$4);
                for(int i = 0; i < size$$4; i++)
                {
                    trackerV3$$2.TrackerEntryTypes.add((TrackerEntryTypeV3) TrackerEntryTypeV3$$Parcelable.read(parcel, identitycollection));
                }
            }
            int size$$5 = parcel.readInt();
            if(size$$5 < 0)
            {
                trackerV3$$2.TrackerEntriesList = null;
            } else
            {
                trackerV3$$2.TrackerEntriesList = new ArrayList<TrackerEntry>(size$$5);
                for(int i = 0; i < size$$5; i++)
                {
                    // TrackerEntry's class loader lets readParcelable find the class named in the
                    // Parcel and use its CREATOR.
                    trackerV3$$2.TrackerEntriesList.add((TrackerEntry) parcel.readParcelable(TrackerEntry.class.getClassLoader()));
                }
            }
            identitycollection.put(identity, trackerV3$$2);
            return trackerV3$$2;
        }
    }

    public static final Parcelable.Creator<TrackerV3$$Parcelable> CREATOR = new Parcelable.Creator<TrackerV3$$Parcelable>() {
        public TrackerV3$$Parcelable createFromParcel(Parcel parcel)
        {
            return new TrackerV3$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrackerV3$$Parcelable[] newArray(int size)
        {
            return new TrackerV3$$Parcelable[size];
        }

    }
;

}
