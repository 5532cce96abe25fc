/*
 * Moves a Video through an Android Parcel and back. writeToParcel and the CREATOR each start a
 * fresh IdentityCollection and hand off to the static write and read, which take a shared
 * collection so that one instance met twice in a pass is written once and read back as one object.
 * Fields are read in the order they were written, because the Parcel holds only values and no
 * names.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a Video: identity key, file name, then thumbnail.
 */
public class Video$$Parcelable
        implements Parcelable, ParcelWrapper<Video>
{

    private Video video$$0;

    public Video$$Parcelable(Video video$$2)
    {
        video$$0 = video$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(video$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Video video$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        int key = identitycollection.getKey(video$$2);
        // A key of -1 means this Video has not been written in this pass; otherwise only its key
        // goes out, and the reader resolves it to the object it already built.
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(video$$2));
            parcel.writeString(video$$2.name);
            parcel.writeString(video$$2.Thumbnail);
            return;
        }
    }

    public Video getParcel()
    {
        return video$$0;
    }

    public static Video read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Video)identitycollection.get(identity);
        } else
        {
            // The Video is placed under a reserved slot before its fields are read, and under the
            // written identity only afterwards; an identity still reserved when looked up above is
            // a loop that cannot be built.
            int reserve = identitycollection.reserve();
            Video video$$2 = new Video();
            identitycollection.put(reserve, video$$2);
            video$$2.name = parcel.readString();
            video$$2.Thumbnail = parcel.readString();
            identitycollection.put(identity, video$$2);
            return video$$2;
        }
    }

    public static final Parcelable.Creator<Video$$Parcelable> CREATOR = new Parcelable.Creator<Video$$Parcelable>() {
        public Video$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Video$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Video$$Parcelable[] newArray(int size)
        {
            return new Video$$Parcelable[size];
        }

    }
;

}
