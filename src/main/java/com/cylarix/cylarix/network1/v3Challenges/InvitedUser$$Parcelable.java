/*
 * Sends an InvitedUser through an Android Parcel as an identity key, four strings and the
 * Coordinator flag. write and read must keep the same order: ChallengeUserStatus, UserId,
 * FirstName, LastName, then Coordinator. Both go through an IdentityCollection, so a user met
 * again under the same collection is written as a key only and read back as the same object.
 * writeToParcel and CREATOR each create a new collection.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class InvitedUser$$Parcelable
        implements Parcelable, ParcelWrapper<InvitedUser>
{

    private InvitedUser invitedUser$$0;

    public InvitedUser$$Parcelable(InvitedUser inviteduser$$2)
    {
        invitedUser$$0 = inviteduser$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(invitedUser$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(InvitedUser inviteduser$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(inviteduser$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(inviteduser$$2));
            // All four strings use writeString and readString, so any one of them can be moved
            // only if read changes in the same way.
            parcel.writeString(inviteduser$$2.ChallengeUserStatus);
            parcel.writeString(inviteduser$$2.UserId);
            parcel.writeString(inviteduser$$2.FirstName);
            parcel.writeString(inviteduser$$2.LastName);
            // Coordinator is stored as an int: true writes 1 and false writes 0.
            parcel.writeInt(((int) (inviteduser$$2.Coordinator ? 1 : 0)));
            return;
        }
    }

    public InvitedUser getParcel()
    {
        return invitedUser$$0;
    }

    public static InvitedUser read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (InvitedUser)identitycollection.get(identity);
        } else
        {
            // The new user is stored under a reserved slot before any field is read, and under its
            // parcel identity only when all five fields are set.
            int reserve = identitycollection.reserve();
            InvitedUser inviteduser$$2 = new InvitedUser();
            identitycollection.put(reserve, inviteduser$$2);
            inviteduser$$2.ChallengeUserStatus = parcel.readString();
            inviteduser$$2.UserId = parcel.readString();
            inviteduser$$2.FirstName = parcel.readString();
            inviteduser$$2.LastName = parcel.readString();
            boolean flag;
            // Example: a stored 1 sets Coordinator to true, while 0 or any other value such as 5
            // sets it to false.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            inviteduser$$2.Coordinator = flag;
            identitycollection.put(identity, inviteduser$$2);
            return inviteduser$$2;
        }
    }

    /**
     * Android looks for this static CREATOR field when it rebuilds the wrapper from a Parcel.
     * createFromParcel reads with a new collection, matching writeToParcel.
     */
    public static final Parcelable.Creator<InvitedUser$$Parcelable> CREATOR = new Parcelable.Creator<InvitedUser$$Parcelable>() {
        public InvitedUser$$Parcelable createFromParcel(Parcel parcel)
        {
            return new InvitedUser$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public InvitedUser$$Parcelable[] newArray(int size)
        {
            return new InvitedUser$$Parcelable[size];
        }

    }
;

}
