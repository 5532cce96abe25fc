/*
 * Carries a Page through an Android Parcel and rebuilds it. writeToParcel and CREATOR each start a
 * fresh IdentityCollection and hand it to the static write or read. Those methods pass the same
 * map on to PageQuestion$$Parcelable. The Parcel holds no field names, so write and read must take
 * the fields in exactly the same order.
 */
package com.cylarix.cylarix.network1.university;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a Page: identity key, id, image, video, text, the completed flag, then its questions (count, each wrapped).
 */
public class Page$$Parcelable
        implements Parcelable, ParcelWrapper<Page>
{

    private Page page$$0;

    public Page$$Parcelable(Page page$$2)
    {
        page$$0 = page$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(page$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(Page page$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey is -1 for a Page not yet written with this map. Otherwise only its earlier key is
        // written, and read returns the object already rebuilt for that key.
        int key = identitycollection.getKey(page$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(page$$2));
            parcel.writeString(page$$2.id);
            parcel.writeString(page$$2.pageImage);
            parcel.writeString(page$$2.pageVideo);
            parcel.writeString(page$$2.text);
            parcel.writeInt(page$$2.completed ? 1 : 0);
            // Null is sent as count -1 and an empty list as 0, so both come back as they were; two
            // questions give 2 followed by two question records.
            if(page$$2.questions == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(page$$2.questions.size());
                for(PageQuestion item : page$$2.questions)
                {
                    PageQuestion$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            return;
        }
    }

    public Page getParcel()
    {
        return page$$0;
    }

    public static Page read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // A known key returns the same instance again. A reserved key belongs to an object still
        // being built, so the read stops rather than loop.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (Page)identitycollection.get(identity);
        } else
        {
            // The new Page is stored under a reserved key before its fields are read, so nested
            // reads can see it is in progress.
            int reserve = identitycollection.reserve();
            Page page$$2 = new Page();
            identitycollection.put(reserve, page$$2);
            page$$2.id = parcel.readString();
            page$$2.pageImage = parcel.readString();
            page$$2.pageVideo = parcel.readString();
            page$$2.text = parcel.readString();
            page$$2.completed = parcel.readInt() == 1;
            int size$$questions = parcel.readInt();
            if(size$$questions < 0)
            {
                page$$2.questions = null;
            } else
            {
                page$$2.questions = new ArrayList<PageQuestion>(size$$questions);
                for(int i = 0; i < size$$questions; i++)
                {
                    page$$2.questions.add(PageQuestion$$Parcelable.read(parcel, identitycollection));
                }
            }
            // Storing it under the Parcel's key lets later back-references to that key return this
            // Page.
            identitycollection.put(identity, page$$2);
            return page$$2;
        }
    }

    public static final Parcelable.Creator<Page$$Parcelable> CREATOR = new Parcelable.Creator<Page$$Parcelable>() {
        public Page$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Page$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Page$$Parcelable[] newArray(int size)
        {
            return new Page$$Parcelable[size];
        }

    }
;

}
