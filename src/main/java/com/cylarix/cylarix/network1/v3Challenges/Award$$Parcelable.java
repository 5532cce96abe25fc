/*
 * Sends an Award through an Android Parcel as an identity key, then its nested PrizeModel, then
 * its awardType string. The static write and read pass their IdentityCollection on to
 * PrizeModel$$Parcelable, so a PrizeModel met again under the same collection is written as a key
 * only and comes back as the same object. writeToParcel and CREATOR each begin with an empty
 * collection.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Award$$Parcelable
        implements Parcelable, ParcelWrapper<Award>
{

    private Award award$$0;

    public Award$$Parcelable(Award award$$2)
    {
        award$$0 = award$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(award$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Award award$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(award$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(award$$2));
            // The prize goes first and awardType second, and read must take them in that order or
            // awardType would be read from the prize's data.
            PrizeModel$$Parcelable.write(award$$2.prizeModel, parcel, flags, identitycollection);
            parcel.writeString(award$$2.awardType);
            return;
        }
    }

    public Award getParcel()
    {
        return award$$0;
    }

    public static Award read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // An identity that is known but still marked reserved cannot be returned as a finished
            // Award, so read throws ParcelerRuntimeException and stops.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Award)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            Award award$$2 = new Award();
            identitycollection.put(reserve, award$$2);
            // Because the same collection is passed, a PrizeModel key already seen resolves to the
            // existing object rather than a copy.
            award$$2.prizeModel = PrizeModel$$Parcelable.read(parcel, identitycollection);
            award$$2.awardType = parcel.readString();
            identitycollection.put(identity, award$$2);
            return award$$2;
        }
    }

    public static final Parcelable.Creator<Award$$Parcelable> CREATOR = new Parcelable.Creator<Award$$Parcelable>() {
        public Award$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Award$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Award$$Parcelable[] newArray(int size)
        {
            return new Award$$Parcelable[size];
        }

    }
;

}
