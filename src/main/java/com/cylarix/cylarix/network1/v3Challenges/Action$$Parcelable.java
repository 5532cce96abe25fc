/*
 * Carries an Action through an Android Parcel by writing and reading its text, type and message
 * strings in one fixed order. writeToParcel and CREATOR each start an empty IdentityCollection and
 * hand it to the static write and read, which other wrappers can also call with a shared
 * collection. write puts an identity key before the fields, and read uses that key to return an
 * instance it has already rebuilt instead of making a duplicate.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Action$$Parcelable
        implements Parcelable, ParcelWrapper<Action>
{

    private Action action$$0;

    public Action$$Parcelable(Action action$$2)
    {
        action$$0 = action$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(action$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Action action$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(action$$2);
        // A key other than -1 means this instance was already written with this collection, so
        // only its key is written and read will return the earlier instance.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(action$$2));
            // The three strings must stay in this order to match read, and a new field has to be
            // added on both sides.
            parcel.writeString(action$$2.text);
            parcel.writeString(action$$2.type);
            parcel.writeString(action$$2.message);
            return;
        }
    }

    public Action getParcel()
    {
        return action$$0;
    }

    public static Action read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Action)identitycollection.get(identity);
        } else
        {
            // The new Action is stored under a reserved slot before its fields are read, and under
            // the parcel's identity only once all of them are set.
            int reserve = identitycollection.reserve();
            Action action$$2 = new Action();
            identitycollection.put(reserve, action$$2);
            action$$2.text = parcel.readString();
            action$$2.type = parcel.readString();
            action$$2.message = parcel.readString();
            identitycollection.put(identity, action$$2);
            return action$$2;
        }
    }

    public static final Parcelable.Creator<Action$$Parcelable> CREATOR = new Parcelable.Creator<Action$$Parcelable>() {
        public Action$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Action$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Action$$Parcelable[] newArray(int size)
        {
            return new Action$$Parcelable[size];
        }

    }
;

}
