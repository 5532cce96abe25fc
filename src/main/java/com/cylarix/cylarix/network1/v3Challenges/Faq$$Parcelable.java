/*
 * Carries a Faq through an Android Parcel: an identity key, the question and answer strings, and
 * the boolean id as an int. The static write and read use an IdentityCollection so that a Faq met
 * twice under one collection is written once and read back as the same object. writeToParcel and
 * CREATOR each start with an empty collection and call these static methods.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Faq$$Parcelable
        implements Parcelable, ParcelWrapper<Faq>
{

    private Faq faq$$0;

    public Faq$$Parcelable(Faq faq$$2)
    {
        faq$$0 = faq$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(faq$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Faq faq$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey returns -1 only for an instance this collection has not yet stored.
        int key = identitycollection.getKey(faq$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(faq$$2));
            parcel.writeString(faq$$2.question);
            parcel.writeString(faq$$2.answer);
            // The boolean id is written as an int, 1 for true and 0 for false.
            parcel.writeInt(((int) (faq$$2.id ? 1 : 0)));
            return;
        }
    }

    public Faq getParcel()
    {
        return faq$$0;
    }

    public static Faq read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Faq)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            Faq faq$$2 = new Faq();
            identitycollection.put(reserve, faq$$2);
            faq$$2.question = parcel.readString();
            faq$$2.answer = parcel.readString();
            boolean flag;
            // Only the value 1 decodes as true, so 0 or any other int, such as 2, gives false.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            faq$$2.id = flag;
            // The Faq is stored under its parcel identity only after every field is read, so later
            // keys resolve to a finished object.
            identitycollection.put(identity, faq$$2);
            return faq$$2;
        }
    }

    public static final Parcelable.Creator<Faq$$Parcelable> CREATOR = new Parcelable.Creator<Faq$$Parcelable>() {
        public Faq$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Faq$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Faq$$Parcelable[] newArray(int size)
        {
            return new Faq$$Parcelable[size];
        }

    }
;

}
