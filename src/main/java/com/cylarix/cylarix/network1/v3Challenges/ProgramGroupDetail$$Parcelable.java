package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a ProgramGroupDetail: identity key, the three sizes, then the members.
 */
public class ProgramGroupDetail$$Parcelable
        implements Parcelable, ParcelWrapper<ProgramGroupDetail>
{

    private ProgramGroupDetail programGroupDetail$$0;

    public ProgramGroupDetail$$Parcelable(ProgramGroupDetail programGroupDetail$$2)
    {
        programGroupDetail$$0 = programGroupDetail$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(programGroupDetail$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ProgramGroupDetail programGroupDetail$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(programGroupDetail$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(programGroupDetail$$2));
            parcel.writeInt(programGroupDetail$$2.min);
            parcel.writeInt(programGroupDetail$$2.max);
            parcel.writeInt(programGroupDetail$$2.totalUsers);
            if(programGroupDetail$$2.users == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(programGroupDetail$$2.users.size());
                for(ProgramGroupDetailUser item : programGroupDetail$$2.users)
                {
                    ProgramGroupDetailUser$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            return;
        }
    }

    public ProgramGroupDetail getParcel()
    {
        return programGroupDetail$$0;
    }

    public static ProgramGroupDetail read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ProgramGroupDetail)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            ProgramGroupDetail programGroupDetail$$2 = new ProgramGroupDetail();
            identitycollection.put(reserve, programGroupDetail$$2);
            programGroupDetail$$2.min = parcel.readInt();
            programGroupDetail$$2.max = parcel.readInt();
            programGroupDetail$$2.totalUsers = parcel.readInt();
            int size$$3 = parcel.readInt();
            if(size$$3 < 0)
            {
                programGroupDetail$$2.users = null;
            } else
            {
                programGroupDetail$$2.users = new ArrayList<ProgramGroupDetailUser>(size$$3);
                for(int i = 0; i < size$$3; i++)
                {
                    programGroupDetail$$2.users.add(ProgramGroupDetailUser$$Parcelable.read(parcel, identitycollection));
                }
            }
            identitycollection.put(identity, programGroupDetail$$2);
            return programGroupDetail$$2;
        }
    }

    public static final Parcelable.Creator<ProgramGroupDetail$$Parcelable> CREATOR = new Parcelable.Creator<ProgramGroupDetail$$Parcelable>() {
        public ProgramGroupDetail$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ProgramGroupDetail$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ProgramGroupDetail$$Parcelable[] newArray(int size)
        {
            return new ProgramGroupDetail$$Parcelable[size];
        }

    }
;

}
