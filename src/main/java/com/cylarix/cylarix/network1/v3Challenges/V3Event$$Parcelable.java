/*
 * Moves a V3Event through an Android Parcel under an identity key. writeToParcel and CREATOR start
 * a fresh IdentityCollection, while the static write and read take a caller's map. That map is
 * passed to V3RegisteredSession$$Parcelable, so instances shared within one Parcel stay shared.
 * The order of fields in write and read must match exactly.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a V3Event. The registered sessions follow the texts as a count (-1 for null) and the
 * sessions through their own wrapper.
 */
public class V3Event$$Parcelable
        implements Parcelable, ParcelWrapper<V3Event>
{

    private V3Event v3Event$$0;

    public V3Event$$Parcelable(V3Event v3Event$$2)
    {
        v3Event$$0 = v3Event$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(v3Event$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(V3Event v3Event$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means this event is new to the map; any other key has been written before, so that
        // key alone is sent.
        int key = identitycollection.getKey(v3Event$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(v3Event$$2));
            // seatsRemaining is a string like the others, so it goes out through writeString.
            parcel.writeString(v3Event$$2.time);
            parcel.writeString(v3Event$$2.location);
            parcel.writeString(v3Event$$2.address);
            parcel.writeString(v3Event$$2.seatsRemaining);
            // An empty list still writes its count 0, so it comes back empty rather than null;
            // three sessions give 3 and three session records.
            if(v3Event$$2.registeredSessions == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3Event$$2.registeredSessions.size());
                for(V3RegisteredSession item : v3Event$$2.registeredSessions)
                {
                    V3RegisteredSession$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            return;
        }
    }

    public V3Event getParcel()
    {
        return v3Event$$0;
    }

    public static V3Event read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A finished key returns the earlier V3Event instance. A reserved key means that event is
        // still mid-read, and the read throws.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (V3Event)identitycollection.get(identity);
        } else
        {
            // The event sits under a reserved key while its fields and sessions are read, and is
            // stored under the Parcel's key once done.
            int reserve = identitycollection.reserve();
            V3Event v3Event$$2 = new V3Event();
            identitycollection.put(reserve, v3Event$$2);
            v3Event$$2.time = parcel.readString();
            v3Event$$2.location = parcel.readString();
            v3Event$$2.address = parcel.readString();
            v3Event$$2.seatsRemaining = parcel.readString();
            int size$$4 = parcel.readInt();
            // A negative count sets the list to null, overriding its empty-list default.
            if(size$$4 < 0)
            {
                v3Event$$2.registeredSessions = null;
            } else
            {
                v3Event$$2.registeredSessions = new ArrayList<V3RegisteredSession>(size$$4);
                for(int i = 0; i < size$$4; i++)
                {
                    v3Event$$2.registeredSessions.add(V3RegisteredSession$$Parcelable.read(parcel, identitycollection));
                }
            }
            identitycollection.put(identity, v3Event$$2);
            return v3Event$$2;
        }
    }

    public static final Parcelable.Creator<V3Event$$Parcelable> CREATOR = new Parcelable.Creator<V3Event$$Parcelable>() {
        public V3Event$$Parcelable createFromParcel(Parcel parcel)
        {
            // Top-level reads begin with an empty map, matching writeToParcel.
            return new V3Event$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public V3Event$$Parcelable[] newArray(int size)
        {
            return new V3Event$$Parcelable[size];
        }

    }
;

}
