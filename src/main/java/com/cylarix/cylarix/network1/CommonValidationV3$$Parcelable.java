/*
 * Copies a CommonValidationV3 into and out of an Android Parcel. write puts a key, then a flag and
 * a value for each boxed field, then the four strings; read takes them back in the same order into
 * a new instance. An IdentityCollection maps objects to keys within one write or read, so an
 * instance met twice is written once and afterwards only referenced by its key.
 */
package com.cylarix.cylarix.network1;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a CommonValidationV3 (one field rule) for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class CommonValidationV3$$Parcelable
        implements Parcelable, ParcelWrapper<CommonValidationV3>
{

    /**
     * The wrapped rule: writeToParcel sends it, and getParcel returns this same instance, not a
     * copy.
     */
    private CommonValidationV3 commonValidationV3$$0;

    public CommonValidationV3$$Parcelable(CommonValidationV3 commonValidationV3$$2)
    {
        commonValidationV3$$0 = commonValidationV3$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh IdentityCollection for each write, so keys are never shared between parcels; the
        // CREATOR does the same when reading.
        write(commonValidationV3$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CommonValidationV3 commonValidationV3$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey gives -1 for an object not yet written through this collection; an object already
        // written gets only its key, and read returns the instance built for that key.
        int key = identitycollection.getKey(commonValidationV3$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(commonValidationV3$$2));
            // Each boxed field is preceded by a flag, -1 for null or 1 followed by the value,
            // because a Parcel has no null for primitives; read treats any negative flag as null.
            if(commonValidationV3$$2.Max == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                // Max and Min are Numbers but travel as doubles, so an Integer 5 comes back as the
                // Double 5.0, and a Long beyond 2^53 does not come back exactly.
                parcel.writeDouble(commonValidationV3$$2.Max.doubleValue());
            }
            if(commonValidationV3$$2.Min == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeDouble(commonValidationV3$$2.Min.doubleValue());
            }
            if(commonValidationV3$$2.CheckRange == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                // After its flag, CheckRange travels as 1 for true and 0 for false; read takes
                // only 1 as true.
                parcel.writeInt(commonValidationV3$$2.CheckRange ? 1 : 0);
            }
            parcel.writeString(commonValidationV3$$2.errorMessage);
            parcel.writeString(commonValidationV3$$2.validationTypeName);
            parcel.writeString(commonValidationV3$$2.validationType);
            parcel.writeString(commonValidationV3$$2.TranslationKey);
            return;
        }
    }

    public CommonValidationV3 getParcel()
    {
        return commonValidationV3$$0;
    }

    public static CommonValidationV3 read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A known key returns the object built for it, unless that object is still reserved
            // and only partly read, in which case the read stops with an exception.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (CommonValidationV3)identitycollection.get(identity);
        } else
        {
            // The slot is reserved and filled before any field is read, which marks the instance
            // as under construction for the check above.
            int reserve = identitycollection.reserve();
            CommonValidationV3 commonValidationV3$$2 = new CommonValidationV3();
            identitycollection.put(reserve, commonValidationV3$$2);
            // Each ternary reads the flag first and reads the value only when the flag is not
            // negative, matching write; reading the fields in any other order would shift every
            // later value.
            commonValidationV3$$2.Max = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            commonValidationV3$$2.Min = parcel.readInt() < 0 ? null : Double.valueOf(parcel.readDouble());
            commonValidationV3$$2.CheckRange = parcel.readInt() < 0 ? null : Boolean.valueOf(parcel.readInt() == 1);
            commonValidationV3$$2.errorMessage = parcel.readString();
            commonValidationV3$$2.validationTypeName = parcel.readString();
            commonValidationV3$$2.validationType = parcel.readString();
            commonValidationV3$$2.TranslationKey = parcel.readString();
            // Maps the key read from the parcel to this instance, so later occurrences of that key
            // return the same object.
            identitycollection.put(identity, commonValidationV3$$2);
            return commonValidationV3$$2;
        }
    }

    public static final Parcelable.Creator<CommonValidationV3$$Parcelable> CREATOR = new Parcelable.Creator<CommonValidationV3$$Parcelable>() {
        public CommonValidationV3$$Parcelable createFromParcel(Parcel parcel)
        {
            return new CommonValidationV3$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public CommonValidationV3$$Parcelable[] newArray(int size)
        {
            return new CommonValidationV3$$Parcelable[size];
        }

    }
;

}
