/*
 * Carries a v3ChallengeProgress through an Android Parcel. The static write and read share an
 * IdentityCollection so that a repeated instance is stored once, while writeToParcel and
 * createFromParcel each start a new one. Because percent is a nullable Float, it is preceded by a
 * presence marker, and read must consume that marker before display, or every later value shifts.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a v3ChallengeProgress (percent, display) for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class v3ChallengeProgress$$Parcelable
        implements Parcelable, ParcelWrapper<v3ChallengeProgress>
{

    private v3ChallengeProgress v3ChallengeProgress$$0;

    public v3ChallengeProgress$$Parcelable(v3ChallengeProgress v3ChallengeProgress$$2)
    {
        v3ChallengeProgress$$0 = v3ChallengeProgress$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(v3ChallengeProgress$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(v3ChallengeProgress v3ChallengeProgress$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(v3ChallengeProgress$$2);
        // A known instance is written as its key alone; -1 from getKey means this is its first
        // appearance in the pass.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(v3ChallengeProgress$$2));
            // Example: percent 42.5 writes 1 and then 42.5f; null writes -1 and no float, so the
            // next value is the display string.
            if(v3ChallengeProgress$$2.percent == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(v3ChallengeProgress$$2.percent);
            }
            parcel.writeString(v3ChallengeProgress$$2.display);
            return;
        }
    }

    public v3ChallengeProgress getParcel()
    {
        return v3ChallengeProgress$$0;
    }

    public static v3ChallengeProgress read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // An identity still reserved belongs to an object whose fields are being read, so
            // reaching it again is a loop, and reading cannot continue.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (v3ChallengeProgress)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            v3ChallengeProgress v3ChallengeProgress$$2 = new v3ChallengeProgress();
            identitycollection.put(reserve, v3ChallengeProgress$$2);
            // Any negative marker means null and that no float follows; the marker is read first,
            // so a non-negative marker is always followed by readFloat.
            v3ChallengeProgress$$2.percent = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
            v3ChallengeProgress$$2.display = parcel.readString();
            // Stored under the read identity only after its fields are set, so later references to
            // that key return this instance.
            identitycollection.put(identity, v3ChallengeProgress$$2);
            return v3ChallengeProgress$$2;
        }
    }

    public static final Parcelable.Creator<v3ChallengeProgress$$Parcelable> CREATOR = new Parcelable.Creator<v3ChallengeProgress$$Parcelable>() {
        public v3ChallengeProgress$$Parcelable createFromParcel(Parcel parcel)
        {
            return new v3ChallengeProgress$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public v3ChallengeProgress$$Parcelable[] newArray(int size)
        {
            return new v3ChallengeProgress$$Parcelable[size];
        }

    }
;

}
