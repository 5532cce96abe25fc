/*
 * Moves an OptionV3 into and out of an Android Parcel. writeToParcel and CREATOR each begin with a
 * new IdentityCollection, while the static write and read take one from outside, so a parent such
 * as TrackerEntryTypeV3$$Parcelable can share one collection across a whole tree and an option met
 * twice is written in full only once.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps an OptionV3 (a field choice) for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class OptionV3$$Parcelable
        implements Parcelable, ParcelWrapper<OptionV3>
{

    private OptionV3 optionV3$$0;

    public OptionV3$$Parcelable(OptionV3 optionV3$$2)
    {
        optionV3$$0 = optionV3$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(optionV3$$0, parcel, flags, new IdentityCollection());
    }

    /**
     * getKey returns -1 for an option not yet written into this Parcel; any other value means it
     * was, so only that key goes out and read hands back the same instance.
     */
    public static void write(OptionV3 optionV3$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(optionV3$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // put registers the option and returns its new key, written ahead of the fields so
            // read can tell a fresh object from a repeat.
            parcel.writeInt(identitycollection.put(optionV3$$2));
            parcel.writeString(optionV3$$2.OptionName);
            parcel.writeString(optionV3$$2.OptionValue);
            parcel.writeInt(optionV3$$2.DisplayOrder);
            // The boolean travels as an int, 1 for true and 0 for false; read counts only 1 as
            // true.
            parcel.writeInt(optionV3$$2.IsChecked ? 1 : 0);
            parcel.writeString(optionV3$$2.MPH);
            return;
        }
    }

    public OptionV3 getParcel()
    {
        return optionV3$$0;
    }

    /**
     * Reads the key first: a key that is only reserved belongs to an object still being rebuilt
     * and ends in ParcelerRuntimeException, while a filled key returns the instance already
     * rebuilt.
     */
    public static OptionV3 read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (OptionV3)identitycollection.get(identity);
        } else
        {
            // The empty option waits under a reserved slot while its fields are read, and only at
            // the end is it put under the key from the Parcel.
            int reserve = identitycollection.reserve();
            OptionV3 optionV3$$2 = new OptionV3();
            identitycollection.put(reserve, optionV3$$2);
            optionV3$$2.OptionName = parcel.readString();
            optionV3$$2.OptionValue = parcel.readString();
            optionV3$$2.DisplayOrder = parcel.readInt();
            optionV3$$2.IsChecked = parcel.readInt() == 1;
            optionV3$$2.MPH = parcel.readString();
            identitycollection.put(identity, optionV3$$2);
            return optionV3$$2;
        }
    }

    public static final Parcelable.Creator<OptionV3$$Parcelable> CREATOR = new Parcelable.Creator<OptionV3$$Parcelable>() {
        public OptionV3$$Parcelable createFromParcel(Parcel parcel)
        {
            // A new collection per top-level read mirrors the new one writeToParcel starts, so the
            // keys line up.
            return new OptionV3$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public OptionV3$$Parcelable[] newArray(int size)
        {
            return new OptionV3$$Parcelable[size];
        }

    }
;

}
