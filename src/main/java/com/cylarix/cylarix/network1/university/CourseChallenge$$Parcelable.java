/*
 * Sends a CourseChallenge through an Android Parcel and rebuilds it. writeToParcel and CREATOR
 * each start a new IdentityCollection, and the static write and read do the work so a parent
 * wrapper could pass its own. Only the challenge is tracked by identity; the ids are plain
 * strings, so an id in both lists is written twice.
 */
package com.cylarix.cylarix.network1.university;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Wraps a CourseChallenge: identity key, name, course ids, completed course ids (count, each), then the counts.
 */
public class CourseChallenge$$Parcelable
        implements Parcelable, ParcelWrapper<CourseChallenge>
{

    private CourseChallenge courseChallenge$$0;

    public CourseChallenge$$Parcelable(CourseChallenge courseChallenge$$2)
    {
        courseChallenge$$0 = courseChallenge$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(courseChallenge$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(CourseChallenge courseChallenge$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 means the challenge is not yet in this Parcel; otherwise only its earlier key is
        // written, and read returns that same instance.
        int key = identitycollection.getKey(courseChallenge$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(courseChallenge$$2));
            parcel.writeString(courseChallenge$$2.name);
            // A null list is written as -1 and an empty one as 0, so read tells them apart.
            if(courseChallenge$$2.courseIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(courseChallenge$$2.courseIds.size());
                // writeString also carries a null id, which reads back as null.
                for(String item : courseChallenge$$2.courseIds)
                {
                    parcel.writeString(item);
                }
            }
            if(courseChallenge$$2.completedCourseIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(courseChallenge$$2.completedCourseIds.size());
                for(String item : courseChallenge$$2.completedCourseIds)
                {
                    parcel.writeString(item);
                }
            }
            // The counts go last as plain ints, copied as stored rather than recounted from the
            // lists.
            parcel.writeInt(courseChallenge$$2.coursesCompleted);
            parcel.writeInt(courseChallenge$$2.courseCompletionTarget);
            return;
        }
    }

    public CourseChallenge getParcel()
    {
        return courseChallenge$$0;
    }

    public static CourseChallenge read(Parcel parcel, IdentityCollection identitycollection)
    {
        // A reserved key means the challenge is still being rebuilt further up, which throws; a
        // filled key returns the earlier instance.
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (CourseChallenge)identitycollection.get(identity);
        } else
        {
            // The new challenge waits under a reserved slot while the lists are read, then is put
            // under the Parcel's key at the end.
            int reserve = identitycollection.reserve();
            CourseChallenge courseChallenge$$2 = new CourseChallenge();
            identitycollection.put(reserve, courseChallenge$$2);
            courseChallenge$$2.name = parcel.readString();
            // Example: courseIds ["a", "b"] was written as 2, "a", "b"; reading 2 builds a list of
            // capacity 2 and reads two strings, leaving the Parcel at the completed ids count.
            int size$$courseIds = parcel.readInt();
            if(size$$courseIds < 0)
            {
                // Replaces the empty list the field initializer made, so a list that was null when
                // written is null again, not empty.
                courseChallenge$$2.courseIds = null;
            } else
            {
                courseChallenge$$2.courseIds = new ArrayList<String>(size$$courseIds);
                for(int i = 0; i < size$$courseIds; i++)
                {
                    courseChallenge$$2.courseIds.add((String) parcel.readString());
                }
            }
            int size$$completedCourseIds = parcel.readInt();
            if(size$$completedCourseIds < 0)
            {
                courseChallenge$$2.completedCourseIds = null;
            } else
            {
                courseChallenge$$2.completedCourseIds = new ArrayList<String>(size$$completedCourseIds);
                for(int i = 0; i < size$$completedCourseIds; i++)
                {
                    courseChallenge$$2.completedCourseIds.add((String) parcel.readString());
                }
            }
            courseChallenge$$2.coursesCompleted = parcel.readInt();
            courseChallenge$$2.courseCompletionTarget = parcel.readInt();
            identitycollection.put(identity, courseChallenge$$2);
            return courseChallenge$$2;
        }
    }

    public static final Parcelable.Creator<CourseChallenge$$Parcelable> CREATOR = new Parcelable.Creator<CourseChallenge$$Parcelable>() {
        public CourseChallenge$$Parcelable createFromParcel(Parcel parcel)
        {
            // A new collection per top-level read matches the new one writeToParcel starts.
            return new CourseChallenge$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public CourseChallenge$$Parcelable[] newArray(int size)
        {
            return new CourseChallenge$$Parcelable[size];
        }

    }
;

}
