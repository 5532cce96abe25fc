/*
 * Carries a PrizeModel through an Android Parcel as an identity key followed by its reward and
 * Place strings. Award$$Parcelable calls the static write and read directly with its own
 * IdentityCollection, so a PrizeModel can be nested inside an Award's data. The Parcelable methods
 * make it usable on its own, each starting a new collection.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PrizeModel$$Parcelable
        implements Parcelable, ParcelWrapper<PrizeModel>
{

    private PrizeModel prizeModel$$0;

    public PrizeModel$$Parcelable(PrizeModel prizemodel$$2)
    {
        prizeModel$$0 = prizemodel$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(prizeModel$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PrizeModel prizemodel$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // A known instance is written as its key alone, so a second reference under the same
        // collection costs one int and reads back as the same object.
        int key = identitycollection.getKey(prizemodel$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(prizemodel$$2));
            // reward comes before Place, and read assigns the strings in that same order.
            parcel.writeString(prizemodel$$2.reward);
            parcel.writeString(prizemodel$$2.Place);
            return;
        }
    }

    public PrizeModel getParcel()
    {
        return prizeModel$$0;
    }

    public static PrizeModel read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (PrizeModel)identitycollection.get(identity);
        } else
        {
            // The new instance sits in a reserved slot while its strings are read, and is stored
            // under its parcel identity only after both are set.
            int reserve = identitycollection.reserve();
            PrizeModel prizemodel$$2 = new PrizeModel();
            identitycollection.put(reserve, prizemodel$$2);
            prizemodel$$2.reward = parcel.readString();
            prizemodel$$2.Place = parcel.readString();
            identitycollection.put(identity, prizemodel$$2);
            return prizemodel$$2;
        }
    }

    public static final Parcelable.Creator<PrizeModel$$Parcelable> CREATOR = new Parcelable.Creator<PrizeModel$$Parcelable>() {
        public PrizeModel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PrizeModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        // newArray only allocates the array, and every slot starts as null.
        public PrizeModel$$Parcelable[] newArray(int size)
        {
            return new PrizeModel$$Parcelable[size];
        }

    }
;

}
