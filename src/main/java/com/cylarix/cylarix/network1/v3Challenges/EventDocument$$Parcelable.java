/*
 * Moves an EventDocument through an Android Parcel as an identity key followed by its id and label
 * strings. The static write registers each instance in an IdentityCollection and, on a repeat,
 * writes only the key. The static read reverses this: a known key returns the stored instance, and
 * a new key builds one and reads both strings. The Parcelable methods wrap these static calls,
 * each with a new collection.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class EventDocument$$Parcelable
        implements Parcelable, ParcelWrapper<EventDocument>
{

    private EventDocument eventDocument$$0;

    public EventDocument$$Parcelable(EventDocument eventdocument$$2)
    {
        eventDocument$$0 = eventdocument$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new collection on each call means keys from earlier parcels never carry over, and
        // CREATOR does the same on the reading side so the two sets of keys match.
        write(eventDocument$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(EventDocument eventdocument$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(eventdocument$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(eventdocument$$2));
            // read gives the first string to id and the second to label, so changing the order on
            // only one side would swap the values with no error.
            parcel.writeString(eventdocument$$2.id);
            parcel.writeString(eventdocument$$2.label);
            return;
        }
    }

    public EventDocument getParcel()
    {
        return eventDocument$$0;
    }

    public static EventDocument read(Parcel parcel, IdentityCollection identitycollection)
    {
        // The first int is always the identity key from write, whether or not any fields follow
        // it.
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (EventDocument)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            EventDocument eventdocument$$2 = new EventDocument();
            identitycollection.put(reserve, eventdocument$$2);
            eventdocument$$2.id = parcel.readString();
            eventdocument$$2.label = parcel.readString();
            identitycollection.put(identity, eventdocument$$2);
            return eventdocument$$2;
        }
    }

    public static final Parcelable.Creator<EventDocument$$Parcelable> CREATOR = new Parcelable.Creator<EventDocument$$Parcelable>() {
        public EventDocument$$Parcelable createFromParcel(Parcel parcel)
        {
            return new EventDocument$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public EventDocument$$Parcelable[] newArray(int size)
        {
            return new EventDocument$$Parcelable[size];
        }

    }
;

}
