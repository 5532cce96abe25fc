/*
 * Writes and reads a ProgramDetailArgs on an Android Parcel using Parceler's identity scheme. An
 * instance met a second time in the same write goes out as its key only. writeToParcel and CREATOR
 * each start a fresh IdentityCollection, while the static write and read let an enclosing wrapper
 * share one. read must consume values in exactly the order write emits them.
 */
package com.cylarix.cylarix.view1.program;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a ProgramDetailArgs. The wire order is identity key, id, ownerId, name, then the personal
 * flag; read rebuilds the object through its constructor.
 */
public class ProgramDetailArgs$$Parcelable
        implements Parcelable, ParcelWrapper<ProgramDetailArgs>
{

    /**
     * The wrapped value, which getParcel returns unchanged.
     */
    private ProgramDetailArgs programDetailArgs$$0;

    public ProgramDetailArgs$$Parcelable(ProgramDetailArgs programDetailArgs$$2)
    {
        programDetailArgs$$0 = programDetailArgs$$2;
    }

    public int describeContents()
    {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(programDetailArgs$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(ProgramDetailArgs programDetailArgs$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means this instance has not been written yet within this IdentityCollection.
        int key = identitycollection.getKey(programDetailArgs$$2);
        if(key != -1)
        {
            // The instance was already written earlier, so only its key goes out, and read
            // resolves the key to that same object.
            parcel.writeInt(key);
            return;
        } else
        {
            // put registers the instance and returns a new key. The key is written first so read
            // can match it.
            parcel.writeInt(identitycollection.put(programDetailArgs$$2));
            parcel.writeString(programDetailArgs$$2.getId());
            parcel.writeString(programDetailArgs$$2.getOwnerId());
            parcel.writeString(programDetailArgs$$2.getName());
            // The flag is written as an int, 1 for true and 0 for false. read treats only 1 as
            // true.
            parcel.writeInt(programDetailArgs$$2.isPersonal() ? 1 : 0);
            return;
        }
    }

    public ProgramDetailArgs getParcel()
    {
        return programDetailArgs$$0;
    }

    public static ProgramDetailArgs read(Parcel parcel, IdentityCollection identitycollection)
    {
        // The first int is always the identity key, whether a full record or only a back-reference
        // follows.
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A reserved key means this object is still being built further up the same read,
            // which is a loop. With constructor-based building it can't be resolved, so reading
            // stops.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (ProgramDetailArgs)identitycollection.get(identity);
        } else
        {
            // The slot is reserved before the fields are read, so a reference back to this object
            // during its own read is caught as a loop.
            int reserve = identitycollection.reserve();
            String id$$0 = parcel.readString();
            String ownerId$$0 = parcel.readString();
            String name$$0 = parcel.readString();
            boolean isPersonal$$0 = parcel.readInt() == 1;
            // The object is built in one step through its @ParcelConstructor constructor, so all
            // four values must be read first.
            ProgramDetailArgs programDetailArgs$$2 = new ProgramDetailArgs(id$$0, ownerId$$0, name$$0, isPersonal$$0);
            // Stored under the reserved slot and under the key read from the parcel, so later
            // back-references by that key return this same object.
            identitycollection.put(reserve, programDetailArgs$$2);
            identitycollection.put(identity, programDetailArgs$$2);
            return programDetailArgs$$2;
        }
    }

    public static final Parcelable.Creator<ProgramDetailArgs$$Parcelable> CREATOR = new Parcelable.Creator<ProgramDetailArgs$$Parcelable>() {
        public ProgramDetailArgs$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read starts with an empty IdentityCollection, the same as
            // writeToParcel.
            return new ProgramDetailArgs$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ProgramDetailArgs$$Parcelable[] newArray(int size)
        {
            return new ProgramDetailArgs$$Parcelable[size];
        }

    }
;

}
