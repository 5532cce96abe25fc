package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a ProgramGroupDetailUser. The nullable coordinator flag is a presence int (-1 for null)
 * followed by 1 or 0.
 */
public class ProgramGroupDetailUser$$Parcelable
        implements Parcelable, ParcelWrapper<ProgramGroupDetailUser>
{

    private ProgramGroupDetailUser programGroupDetailUser$$0;

    public ProgramGroupDetailUser$$Parcelable(ProgramGroupDetailUser programGroupDetailUser$$2)
    {
        programGroupDetailUser$$0 = programGroupDetailUser$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(programGroupDetailUser$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ProgramGroupDetailUser programGroupDetailUser$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(programGroupDetailUser$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(programGroupDetailUser$$2));
            parcel.writeString(programGroupDetailUser$$2.firstName);
            parcel.writeString(programGroupDetailUser$$2.lastName);
            parcel.writeString(programGroupDetailUser$$2.userId);
            parcel.writeString(programGroupDetailUser$$2.groupStatus);
            if(programGroupDetailUser$$2.isCoordinator == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeInt(programGroupDetailUser$$2.isCoordinator ? 1 : 0);
            }
            return;
        }
    }

    public ProgramGroupDetailUser getParcel()
    {
        return programGroupDetailUser$$0;
    }

    public static ProgramGroupDetailUser read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ProgramGroupDetailUser)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            ProgramGroupDetailUser programGroupDetailUser$$2 = new ProgramGroupDetailUser();
            identitycollection.put(reserve, programGroupDetailUser$$2);
            programGroupDetailUser$$2.firstName = parcel.readString();
            programGroupDetailUser$$2.lastName = parcel.readString();
            programGroupDetailUser$$2.userId = parcel.readString();
            programGroupDetailUser$$2.groupStatus = parcel.readString();
            programGroupDetailUser$$2.isCoordinator = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
            identitycollection.put(identity, programGroupDetailUser$$2);
            return programGroupDetailUser$$2;
        }
    }

    public static final Parcelable.Creator<ProgramGroupDetailUser$$Parcelable> CREATOR = new Parcelable.Creator<ProgramGroupDetailUser$$Parcelable>() {
        public ProgramGroupDetailUser$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ProgramGroupDetailUser$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ProgramGroupDetailUser$$Parcelable[] newArray(int size)
        {
            return new ProgramGroupDetailUser$$Parcelable[size];
        }

    }
;

}
