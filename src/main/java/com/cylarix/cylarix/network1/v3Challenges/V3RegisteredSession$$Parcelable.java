/*
 * Moves a V3RegisteredSession through an Android Parcel for Parceler with an identity key. write
 * emits a key and, only the first time an instance is seen, its texts; read either returns the
 * instance already stored under that key or builds a new one. The static write and read share a
 * caller's IdentityCollection, so a session nested in a larger object keeps its identity across
 * the whole parcel. writeToParcel and CREATOR start a fresh map.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a V3RegisteredSession: identity key, then its five texts in declaration order.
 */
public class V3RegisteredSession$$Parcelable
        implements Parcelable, ParcelWrapper<V3RegisteredSession>
{

    /**
     * The wrapped session; getParcel returns this same reference.
     */
    private V3RegisteredSession v3RegisteredSession$$0;

    public V3RegisteredSession$$Parcelable(V3RegisteredSession v3RegisteredSession$$2)
    {
        v3RegisteredSession$$0 = v3RegisteredSession$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(v3RegisteredSession$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(V3RegisteredSession v3RegisteredSession$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means this session has not yet been written into this parcel; any other value is its
        // existing key.
        int key = identitycollection.getKey(v3RegisteredSession$$2);
        if(key != -1)
        {
            // A repeated session writes only its key, and read returns the instance it already
            // built for that key.
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(v3RegisteredSession$$2));
            // Strings may be null; read must take them back in exactly this order.
            parcel.writeString(v3RegisteredSession$$2.sessionIdStartDateTime);
            parcel.writeString(v3RegisteredSession$$2.date);
            parcel.writeString(v3RegisteredSession$$2.startTime);
            parcel.writeString(v3RegisteredSession$$2.endTime);
            parcel.writeString(v3RegisteredSession$$2.locationName);
            return;
        }
    }

    public V3RegisteredSession getParcel()
    {
        return v3RegisteredSession$$0;
    }

    public static V3RegisteredSession read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A known key returns the finished instance; a key that is still reserved but not filled
        // throws instead.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (V3RegisteredSession)identitycollection.get(identity);
        } else
        {
            // Registered before its texts are read, then stored again at the end under the key
            // read from the stream.
            int reserve = identitycollection.reserve();
            V3RegisteredSession v3RegisteredSession$$2 = new V3RegisteredSession();
            identitycollection.put(reserve, v3RegisteredSession$$2);
            v3RegisteredSession$$2.sessionIdStartDateTime = parcel.readString();
            v3RegisteredSession$$2.date = parcel.readString();
            v3RegisteredSession$$2.startTime = parcel.readString();
            v3RegisteredSession$$2.endTime = parcel.readString();
            v3RegisteredSession$$2.locationName = parcel.readString();
            identitycollection.put(identity, v3RegisteredSession$$2);
            return v3RegisteredSession$$2;
        }
    }

    public static final Parcelable.Creator<V3RegisteredSession$$Parcelable> CREATOR = new Parcelable.Creator<V3RegisteredSession$$Parcelable>() {
        public V3RegisteredSession$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read uses its own empty identity map, matching writeToParcel.
            return new V3RegisteredSession$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public V3RegisteredSession$$Parcelable[] newArray(int size)
        {
            return new V3RegisteredSession$$Parcelable[size];
        }

    }
;

}
