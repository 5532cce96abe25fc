/*
 * Makes an AcheivementLevel parcelable by wrapping it. writeToParcel hands the wrapped value to
 * the static write, and CREATOR rebuilds it through the static read, each starting a fresh
 * IdentityCollection for the whole parcel. The collection lets an instance already written in the
 * same parcel be stored as just its key, and read resolves that key back to the same object. The
 * order key, level, reward, amount, description must stay identical in write and read.
 */
package com.cylarix.cylarix.network2;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps an AcheivementLevel (RewardLevelDialog's EXTRA_REWARD_LEVEL): identity key, then level,
 * reward, amount and description.
 */
public class AcheivementLevel$$Parcelable
        implements Parcelable, ParcelWrapper<AcheivementLevel>
{

    private AcheivementLevel acheivementLevel$$0;

    public AcheivementLevel$$Parcelable(AcheivementLevel acheivementlevel$$2)
    {
        acheivementLevel$$0 = acheivementlevel$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(acheivementLevel$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * Writes only the key, then returns, when this instance was already written into this parcel.
     * Otherwise it registers the instance, writes the new key and then the four fields. Example:
     * writing the same level twice gives key and fields, then just that first key again.
     */
    public static void write(AcheivementLevel acheivementlevel$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(acheivementlevel$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(acheivementlevel$$2));
            parcel.writeInt(acheivementlevel$$2.getLevel());
            parcel.writeString(acheivementlevel$$2.getReward());
            parcel.writeInt(acheivementlevel$$2.getAmount());
            parcel.writeString(acheivementlevel$$2.getDescription());
            return;
        }
    }

    public AcheivementLevel getParcel()
    {
        return acheivementLevel$$0;
    }

    public static AcheivementLevel read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A known identity means the object was read earlier in this parcel and is returned as is.
        // A still-reserved identity means that object is still being built, and reading stops with
        // an exception.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (AcheivementLevel)identitycollection.get(identity);
        } else
        {
            // Reserves a slot before reading the fields, so any nested read that reaches this
            // identity during construction finds it reserved. Once built, the object is stored
            // under both the reserved slot and the written identity.
            int reserve = identitycollection.reserve();
            int level = parcel.readInt();
            String reward = parcel.readString();
            int amount = parcel.readInt();
            String description = parcel.readString();
            AcheivementLevel acheivementlevel$$2 = new AcheivementLevel(level, reward, amount, description);
            identitycollection.put(reserve, acheivementlevel$$2);
            identitycollection.put(identity, acheivementlevel$$2);
            return acheivementlevel$$2;
        }
    }

    public static final Parcelable.Creator<AcheivementLevel$$Parcelable> CREATOR = new Parcelable.Creator<AcheivementLevel$$Parcelable>() {
        public AcheivementLevel$$Parcelable createFromParcel(Parcel parcel)
        {
            return new AcheivementLevel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public AcheivementLevel$$Parcelable[] newArray(int size)
        {
            return new AcheivementLevel$$Parcelable[size];
        }

    }
;

}
