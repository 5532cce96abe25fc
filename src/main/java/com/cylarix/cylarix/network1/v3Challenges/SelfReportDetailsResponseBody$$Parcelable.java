/*
 * Moves a SelfReportDetailsResponseBody through an Android Parcel as an identity key plus one int.
 * writeToParcel and CREATOR each begin with a new IdentityCollection and call the static write or
 * read. Another wrapper could call those static methods with its own map to nest this object. The
 * key lets an object seen twice in one map be written once and read back as one shared instance.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a SelfReportDetailsResponseBody (Parceler's generated form, written by hand: there is no
 * annotation processing): its identity key, then the accepted submissions.
 */
public class SelfReportDetailsResponseBody$$Parcelable
        implements Parcelable, ParcelWrapper<SelfReportDetailsResponseBody>
{

    private SelfReportDetailsResponseBody selfReportDetailsResponseBody$$0;

    public SelfReportDetailsResponseBody$$Parcelable(SelfReportDetailsResponseBody selfreportdetailsresponsebody$$2)
    {
        selfReportDetailsResponseBody$$0 = selfreportdetailsresponsebody$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(selfReportDetailsResponseBody$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SelfReportDetailsResponseBody selfreportdetailsresponsebody$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey returns -1 for an object this map has not seen. Otherwise the key alone is
        // written and nothing else follows.
        int key = identitycollection.getKey(selfreportdetailsresponsebody$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // put hands out the next key, which goes first so read can file the rebuilt object
            // under it.
            parcel.writeInt(identitycollection.put(selfreportdetailsresponsebody$$2));
            parcel.writeInt(selfreportdetailsresponsebody$$2.acceptedSubmissionCount);
            return;
        }
    }

    public SelfReportDetailsResponseBody getParcel()
    {
        return selfReportDetailsResponseBody$$0;
    }

    public static SelfReportDetailsResponseBody read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A key already in the map is either finished and returned as the same object, or only
        // reserved because that object is still being read, in which case the read throws.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SelfReportDetailsResponseBody)identitycollection.get(identity);
        } else
        {
            // Reserving before reading the count marks the object as in progress; after the read
            // it is stored under the Parcel's key.
            int reserve = identitycollection.reserve();
            SelfReportDetailsResponseBody selfreportdetailsresponsebody$$2 = new SelfReportDetailsResponseBody();
            identitycollection.put(reserve, selfreportdetailsresponsebody$$2);
            selfreportdetailsresponsebody$$2.acceptedSubmissionCount = parcel.readInt();
            identitycollection.put(identity, selfreportdetailsresponsebody$$2);
            return selfreportdetailsresponsebody$$2;
        }
    }

    public static final Parcelable.Creator<SelfReportDetailsResponseBody$$Parcelable> CREATOR = new Parcelable.Creator<SelfReportDetailsResponseBody$$Parcelable>() {
        public SelfReportDetailsResponseBody$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SelfReportDetailsResponseBody$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SelfReportDetailsResponseBody$$Parcelable[] newArray(int size)
        {
            return new SelfReportDetailsResponseBody$$Parcelable[size];
        }

    }
;

}
