/*
 * Writes a PageQuestion into an Android Parcel and reads it back. It is called on its own through
 * writeToParcel and CREATOR, or from Page$$Parcelable with the page's IdentityCollection. Every
 * record starts with a key, followed by the full record or by nothing more when the key repeats.
 * Field order in write and read must stay the same, since only values are stored.
 */
package com.cylarix.cylarix.network1.university;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a PageQuestion: identity key, id, question, the answers (count, each), then the right answer's index.
 */
public class PageQuestion$$Parcelable
        implements Parcelable, ParcelWrapper<PageQuestion>
{

    private PageQuestion pageQuestion$$0;

    public PageQuestion$$Parcelable(PageQuestion pageQuestion$$2)
    {
        pageQuestion$$0 = pageQuestion$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(pageQuestion$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(PageQuestion pageQuestion$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // A result other than -1 means this question was already written with the same map, so the
        // key alone stands for it.
        int key = identitycollection.getKey(pageQuestion$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(pageQuestion$$2));
            parcel.writeString(pageQuestion$$2.id);
            parcel.writeString(pageQuestion$$2.question);
            // The answer count is -1 for a null list; answers "Yes" and "No" are written as 2,
            // "Yes", "No".
            if(pageQuestion$$2.answers == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(pageQuestion$$2.answers.size());
                for(String item : pageQuestion$$2.answers)
                {
                    parcel.writeString(item);
                }
            }
            // correctAnswer comes after the answers, so read must finish the answer loop before
            // reading it.
            parcel.writeInt(pageQuestion$$2.correctAnswer);
            return;
        }
    }

    public PageQuestion getParcel()
    {
        return pageQuestion$$0;
    }

    public static PageQuestion read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        // An existing key gives back the instance already rebuilt. A key that is still reserved
        // means that instance is unfinished and reading it would loop, so an exception is thrown.
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (PageQuestion)identitycollection.get(identity);
        } else
        {
            // The new PageQuestion takes a reserved key before any field is read, and is stored
            // under the Parcel's key once complete.
            int reserve = identitycollection.reserve();
            PageQuestion pageQuestion$$2 = new PageQuestion();
            identitycollection.put(reserve, pageQuestion$$2);
            pageQuestion$$2.id = parcel.readString();
            pageQuestion$$2.question = parcel.readString();
            int size$$answers = parcel.readInt();
            // A negative count restores null in place of the default empty list.
            if(size$$answers < 0)
            {
                pageQuestion$$2.answers = null;
            } else
            {
                pageQuestion$$2.answers = new ArrayList<String>(size$$answers);
                for(int i = 0; i < size$$answers; i++)
                {
                    pageQuestion$$2.answers.add((String) parcel.readString());
                }
            }
            pageQuestion$$2.correctAnswer = parcel.readInt();
            identitycollection.put(identity, pageQuestion$$2);
            return pageQuestion$$2;
        }
    }

    public static final Parcelable.Creator<PageQuestion$$Parcelable> CREATOR = new Parcelable.Creator<PageQuestion$$Parcelable>() {
        public PageQuestion$$Parcelable createFromParcel(Parcel parcel)
        {
            return new PageQuestion$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public PageQuestion$$Parcelable[] newArray(int size)
        {
            return new PageQuestion$$Parcelable[size];
        }

    }
;

}
