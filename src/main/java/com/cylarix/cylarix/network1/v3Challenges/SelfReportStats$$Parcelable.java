/*
 * Sends a SelfReportStats through an Android Parcel, either alone through writeToParcel and
 * CREATOR, or nested with a caller's IdentityCollection as V3Program$$Parcelable does. Each object
 * is preceded by its identity key, and a repeat of the same instance is sent as the key alone.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a SelfReportStats (required, pending, total) for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class SelfReportStats$$Parcelable
        implements Parcelable, ParcelWrapper<SelfReportStats>
{

    private SelfReportStats selfReportStats$$0;

    public SelfReportStats$$Parcelable(SelfReportStats selfReportStats$$2)
    {
        selfReportStats$$0 = selfReportStats$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(selfReportStats$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SelfReportStats selfReportStats$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(selfReportStats$$2);
        // Any key other than -1 means this instance is already in the Parcel, so nothing but the
        // key is written.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(selfReportStats$$2));
            parcel.writeInt(selfReportStats$$2.required);
            parcel.writeInt(selfReportStats$$2.pending);
            // The boxed total needs a marker: null writes -1 and no value, while total 5 writes 1
            // then 5.
            if(selfReportStats$$2.total == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(selfReportStats$$2.total);
            }
            return;
        }
    }

    public SelfReportStats getParcel()
    {
        return selfReportStats$$0;
    }

    public static SelfReportStats read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A known key returns the existing instance; a key that is only reserved belongs to an
            // unfinished read and throws.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SelfReportStats)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            SelfReportStats selfReportStats$$2 = new SelfReportStats();
            identitycollection.put(reserve, selfReportStats$$2);
            selfReportStats$$2.required = parcel.readInt();
            selfReportStats$$2.pending = parcel.readInt();
            // The marker is read first. -1 gives null with no further read, which is why write
            // sends no value for null; 1 then 5 gives total 5.
            selfReportStats$$2.total = parcel.readInt() < 0 ? null : Integer.valueOf(parcel.readInt());
            // Stored under the Parcel's key so that later references to it return this same
            // object.
            identitycollection.put(identity, selfReportStats$$2);
            return selfReportStats$$2;
        }
    }

    public static final Parcelable.Creator<SelfReportStats$$Parcelable> CREATOR = new Parcelable.Creator<SelfReportStats$$Parcelable>() {
        public SelfReportStats$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SelfReportStats$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SelfReportStats$$Parcelable[] newArray(int size)
        {
            return new SelfReportStats$$Parcelable[size];
        }

    }
;

}
