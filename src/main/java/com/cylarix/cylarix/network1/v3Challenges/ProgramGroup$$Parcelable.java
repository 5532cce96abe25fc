package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a ProgramGroup; its details share this Parcel's identity map.
 */
public class ProgramGroup$$Parcelable
        implements Parcelable, ParcelWrapper<ProgramGroup>
{

    private ProgramGroup programGroup$$0;

    public ProgramGroup$$Parcelable(ProgramGroup programGroup$$2)
    {
        programGroup$$0 = programGroup$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(programGroup$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ProgramGroup programGroup$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(programGroup$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(programGroup$$2));
            parcel.writeString(programGroup$$2.id);
            parcel.writeString(programGroup$$2.name);
            parcel.writeString(programGroup$$2.groupStatus);
            ProgramGroupDetail$$Parcelable.write(programGroup$$2.details, parcel, flags, identitycollection);
            return;
        }
    }

    public ProgramGroup getParcel()
    {
        return programGroup$$0;
    }

    public static ProgramGroup read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ProgramGroup)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            ProgramGroup programGroup$$2 = new ProgramGroup();
            identitycollection.put(reserve, programGroup$$2);
            programGroup$$2.id = parcel.readString();
            programGroup$$2.name = parcel.readString();
            programGroup$$2.groupStatus = parcel.readString();
            programGroup$$2.details = ProgramGroupDetail$$Parcelable.read(parcel, identitycollection);
            identitycollection.put(identity, programGroup$$2);
            return programGroup$$2;
        }
    }

    public static final Parcelable.Creator<ProgramGroup$$Parcelable> CREATOR = new Parcelable.Creator<ProgramGroup$$Parcelable>() {
        public ProgramGroup$$Parcelable createFromParcel(Parcel parcel)
        {
            return new ProgramGroup$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ProgramGroup$$Parcelable[] newArray(int size)
        {
            return new ProgramGroup$$Parcelable[size];
        }

    }
;

}
