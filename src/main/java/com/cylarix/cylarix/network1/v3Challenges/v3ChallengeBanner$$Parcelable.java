/*
 * Carries a v3ChallengeBanner through an Android Parcel. writeToParcel and createFromParcel each
 * open a new IdentityCollection, while the static write and read do the work, so a caller writing
 * a larger graph can pass one collection and have a banner referenced twice stored once. Each
 * banner is an int identity followed, the first time it appears, by six nullable strings.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a v3ChallengeBanner for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class v3ChallengeBanner$$Parcelable
        implements Parcelable, ParcelWrapper<v3ChallengeBanner>
{

    private v3ChallengeBanner v3ChallengeBanner$$0;

    public v3ChallengeBanner$$Parcelable(v3ChallengeBanner v3ChallengeBanner$$2)
    {
        v3ChallengeBanner$$0 = v3ChallengeBanner$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new collection per call means identities are shared only within this one write, and
        // createFromParcel also starts fresh, so the keys line up.
        write(v3ChallengeBanner$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(v3ChallengeBanner v3ChallengeBanner$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(v3ChallengeBanner$$2);
        // Example: the same banner written twice in one pass gives its key and six strings, then
        // the key alone; an unseen banner gets -1 from getKey.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(v3ChallengeBanner$$2));
            // Adding a field means writing it and reading it at the same position in both methods;
            // null strings come back as null.
            parcel.writeString(v3ChallengeBanner$$2.type);
            parcel.writeString(v3ChallengeBanner$$2.text);
            parcel.writeString(v3ChallengeBanner$$2.url);
            parcel.writeString(v3ChallengeBanner$$2.backgroundColor);
            parcel.writeString(v3ChallengeBanner$$2.textColor);
            parcel.writeString(v3ChallengeBanner$$2.iconUrl);
            return;
        }
    }

    public v3ChallengeBanner getParcel()
    {
        return v3ChallengeBanner$$0;
    }

    public static v3ChallengeBanner read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A reserved identity belongs to a banner whose fields are still being read, so
            // meeting it again is a loop, and reading stops with an exception.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (v3ChallengeBanner)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            v3ChallengeBanner v3ChallengeBanner$$2 = new v3ChallengeBanner();
            identitycollection.put(reserve, v3ChallengeBanner$$2);
            v3ChallengeBanner$$2.type = parcel.readString();
            v3ChallengeBanner$$2.text = parcel.readString();
            v3ChallengeBanner$$2.url = parcel.readString();
            v3ChallengeBanner$$2.backgroundColor = parcel.readString();
            v3ChallengeBanner$$2.textColor = parcel.readString();
            v3ChallengeBanner$$2.iconUrl = parcel.readString();
            // Registering under the read identity last lets a later reference to the same key
            // return this instance instead of a copy.
            identitycollection.put(identity, v3ChallengeBanner$$2);
            return v3ChallengeBanner$$2;
        }
    }

    public static final Parcelable.Creator<v3ChallengeBanner$$Parcelable> CREATOR = new Parcelable.Creator<v3ChallengeBanner$$Parcelable>() {
        public v3ChallengeBanner$$Parcelable createFromParcel(Parcel parcel)
        {
            return new v3ChallengeBanner$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public v3ChallengeBanner$$Parcelable[] newArray(int size)
        {
            return new v3ChallengeBanner$$Parcelable[size];
        }

    }
;

}
