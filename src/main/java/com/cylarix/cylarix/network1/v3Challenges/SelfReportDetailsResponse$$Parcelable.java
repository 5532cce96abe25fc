/*
 * Sends a SelfReportDetailsResponse through an Android Parcel as its own identity key, then its
 * data field, which it passes to SelfReportDetailsResponseBody$$Parcelable. The static write and
 * read pass their IdentityCollection down to that call, so objects met again anywhere under the
 * same collection are written once and read back as shared references. writeToParcel and CREATOR
 * each start a new collection. describeContents returns 0, which reports that no file descriptors
 * are in the parcel.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SelfReportDetailsResponse$$Parcelable
        implements Parcelable, ParcelWrapper<SelfReportDetailsResponse>
{

    private SelfReportDetailsResponse selfReportDetailsResponse$$0;

    public SelfReportDetailsResponse$$Parcelable(SelfReportDetailsResponse selfreportdetailsresponse$$2)
    {
        selfReportDetailsResponse$$0 = selfreportdetailsresponse$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(selfReportDetailsResponse$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(SelfReportDetailsResponse selfreportdetailsresponse$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(selfreportdetailsresponse$$2);
        // A key other than -1 means this response was already written under this collection, so
        // neither the key nor data is repeated.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(selfreportdetailsresponse$$2));
            // data has no separate key here, and the body's write adds its own identity key before
            // its fields.
            SelfReportDetailsResponseBody$$Parcelable.write(selfreportdetailsresponse$$2.data, parcel, flags, identitycollection);
            return;
        }
    }

    public SelfReportDetailsResponse getParcel()
    {
        return selfReportDetailsResponse$$0;
    }

    public static SelfReportDetailsResponse read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (SelfReportDetailsResponse)identitycollection.get(identity);
        } else
        {
            // The response is stored under a reserved slot before data is read, so the nested read
            // can use the same collection while this object is still unfinished.
            int reserve = identitycollection.reserve();
            SelfReportDetailsResponse selfreportdetailsresponse$$2 = new SelfReportDetailsResponse();
            identitycollection.put(reserve, selfreportdetailsresponse$$2);
            // The body's read takes its bytes from the same position that write left them, right
            // after this object's key.
            selfreportdetailsresponse$$2.data = SelfReportDetailsResponseBody$$Parcelable.read(parcel, identitycollection);
            // The response is stored under its parcel identity only after data is set, so later
            // keys resolve to the finished object.
            identitycollection.put(identity, selfreportdetailsresponse$$2);
            return selfreportdetailsresponse$$2;
        }
    }

    /**
     * CREATOR rebuilds the wrapper from a parcel with a new collection, matching the one that
     * writeToParcel starts.
     */
    public static final Parcelable.Creator<SelfReportDetailsResponse$$Parcelable> CREATOR = new Parcelable.Creator<SelfReportDetailsResponse$$Parcelable>() {
        public SelfReportDetailsResponse$$Parcelable createFromParcel(Parcel parcel)
        {
            return new SelfReportDetailsResponse$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public SelfReportDetailsResponse$$Parcelable[] newArray(int size)
        {
            return new SelfReportDetailsResponse$$Parcelable[size];
        }

    }
;

}
