package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a V3ProgramDocument: identity key, then its five texts; read rebuilds it through its
 * constructor.
 */
public class V3ProgramDocument$$Parcelable
        implements Parcelable, ParcelWrapper<V3ProgramDocument>
{

    private V3ProgramDocument v3ProgramDocument$$0;

    public V3ProgramDocument$$Parcelable(V3ProgramDocument v3ProgramDocument$$2)
    {
        v3ProgramDocument$$0 = v3ProgramDocument$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(v3ProgramDocument$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(V3ProgramDocument v3ProgramDocument$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(v3ProgramDocument$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(v3ProgramDocument$$2));
            parcel.writeString(v3ProgramDocument$$2.getDocumentType());
            parcel.writeString(v3ProgramDocument$$2.getId());
            parcel.writeString(v3ProgramDocument$$2.getDocumentUrl());
            parcel.writeString(v3ProgramDocument$$2.getLabel());
            parcel.writeString(v3ProgramDocument$$2.getAssociatedText());
            return;
        }
    }

    public V3ProgramDocument getParcel()
    {
        return v3ProgramDocument$$0;
    }

    public static V3ProgramDocument read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (V3ProgramDocument)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            String documentType$$0 = parcel.readString();
            String id$$0 = parcel.readString();
            String documentUrl$$0 = parcel.readString();
            String label$$0 = parcel.readString();
            String associatedText$$0 = parcel.readString();
            V3ProgramDocument v3ProgramDocument$$2 = new V3ProgramDocument(documentType$$0, id$$0, documentUrl$$0, label$$0, associatedText$$0);
            identitycollection.put(reserve, v3ProgramDocument$$2);
            identitycollection.put(identity, v3ProgramDocument$$2);
            return v3ProgramDocument$$2;
        }
    }

    public static final Parcelable.Creator<V3ProgramDocument$$Parcelable> CREATOR = new Parcelable.Creator<V3ProgramDocument$$Parcelable>() {
        public V3ProgramDocument$$Parcelable createFromParcel(Parcel parcel)
        {
            return new V3ProgramDocument$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public V3ProgramDocument$$Parcelable[] newArray(int size)
        {
            return new V3ProgramDocument$$Parcelable[size];
        }

    }
;

}
