/*
 * Moves a V3ProgramDetail into and out of an Android Parcel for Parceler. writeToParcel and
 * CREATOR each start a fresh IdentityCollection. The static write and read accept one from the
 * caller, so a containing object's wrapper can share its map. The first time an instance is seen,
 * write emits a new key followed by its fields; later it emits only the key, and read resolves
 * that key back to the instance it already built. Invitees, FAQs, videos, awards and the event go
 * through their own wrappers on the shared map. Teams and documents go through the platform's own
 * Parcelable path.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a V3ProgramDetail (the detail screen's part of a program). Lists travel as a count (-1
 * for null) followed by their items; nested objects go through their own wrappers and share this
 * Parcel's identity map, so write and read handle the fields in the same order.
 */
public class V3ProgramDetail$$Parcelable
        implements Parcelable, ParcelWrapper<V3ProgramDetail>
{

    /**
     * The wrapped detail; getParcel returns this same reference.
     */
    private V3ProgramDetail v3ProgramDetail$$0;

    public V3ProgramDetail$$Parcelable(V3ProgramDetail v3ProgramDetail$$2)
    {
        v3ProgramDetail$$0 = v3ProgramDetail$$2;
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are reported.
     */
    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        // A new identity map for each top-level write, so keys start fresh in every parcel.
        write(v3ProgramDetail$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(V3ProgramDetail v3ProgramDetail$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // getKey returns -1 when this instance has not yet been written into the current parcel.
        int key = identitycollection.getKey(v3ProgramDetail$$2);
        if(key != -1)
        {
            // A repeat reference writes only its key, and read maps that key back to the same
            // object, so shared references stay shared and a cycle stops here.
            parcel.writeInt(key);
            return;
        } else
        {
            // put registers the instance and returns its new key. The key is written ahead of the
            // fields so read can recognize it.
            parcel.writeInt(identitycollection.put(v3ProgramDetail$$2));
            if(v3ProgramDetail$$2.InvitedUsers == null)
            {
                // -1 stands for a null list, so read can tell it apart from an empty list, which
                // writes 0 and no items.
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.InvitedUsers.size());
                for(InvitedUser item : v3ProgramDetail$$2.InvitedUsers)
                {
                    // Items share this identity map, so an invitee that is also referenced
                    // elsewhere in the same parcel is written in full only once.
                    InvitedUser$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            parcel.writeString(v3ProgramDetail$$2.description);
            parcel.writeString(v3ProgramDetail$$2.programDateDisplay);
            parcel.writeString(v3ProgramDetail$$2.statusTopText);
            parcel.writeString(v3ProgramDetail$$2.statusBottomText);
            parcel.writeString(v3ProgramDetail$$2.unit);
            if(v3ProgramDetail$$2.faqs == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.faqs.size());
                for(Faq item : v3ProgramDetail$$2.faqs)
                {
                    Faq$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            if(v3ProgramDetail$$2.videos == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.videos.size());
                for(Video item : v3ProgramDetail$$2.videos)
                {
                    Video$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            if(v3ProgramDetail$$2.awards == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.awards.size());
                for(Award item : v3ProgramDetail$$2.awards)
                {
                    Award$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            // The event goes through its own wrapper on the same map, so its data sits inline
            // here, between the awards and the teams.
            V3Event$$Parcelable.write(v3ProgramDetail$$2.event, parcel, flags, identitycollection);
            if(v3ProgramDetail$$2.programGroups == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.programGroups.size());
                for(ProgramGroup item : v3ProgramDetail$$2.programGroups)
                {
                    // writeParcelable writes the class name and the team's own data, outside the
                    // identity map. A team that appears both in this list and as currentGroup is
                    // therefore written twice and read back as two separate objects.
                    parcel.writeParcelable(item, flags);
                }
            }
            if(v3ProgramDetail$$2.ProgramDocuments == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3ProgramDetail$$2.ProgramDocuments.size());
                for(V3ProgramDocument item : v3ProgramDetail$$2.ProgramDocuments)
                {
                    parcel.writeParcelable(item, flags);
                }
            }
            parcel.writeString(v3ProgramDetail$$2.allDocumentText);
            // writeParcelable handles a null currentGroup, and readParcelable then returns null
            // for it.
            parcel.writeParcelable(v3ProgramDetail$$2.currentGroup, flags);
            // The team size limits are primitive ints written last; read must also take them last.
            parcel.writeInt(v3ProgramDetail$$2.groupMin);
            parcel.writeInt(v3ProgramDetail$$2.groupMax);
            return;
        }
    }

    public V3ProgramDetail getParcel()
    {
        return v3ProgramDetail$$0;
    }

    public static V3ProgramDetail read(Parcel parcel, IdentityCollection identitycollection)
    {
        // The first int is the identity key that write put out.
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A key that is reserved but not yet filled throws ParcelerRuntimeException; a filled
            // key returns the instance built earlier, so shared references stay shared.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (V3ProgramDetail)identitycollection.get(identity);
        } else
        {
            // Registering the new object before its fields are read lets a nested reference back
            // to it resolve to this instance instead of being read again.
            int reserve = identitycollection.reserve();
            V3ProgramDetail v3ProgramDetail$$2 = new V3ProgramDetail();
            identitycollection.put(reserve, v3ProgramDetail$$2);
            // A negative count means null and 0 means an empty list; a count of 2, for example,
            // reads two invitees through InvitedUser$$Parcelable.
            int size$$0 = parcel.readInt();
            if(size$$0 < 0)
            {
                v3ProgramDetail$$2.InvitedUsers = null;
            } else
            {
                // The list is sized to the count just read.
                v3ProgramDetail$$2.InvitedUsers = new ArrayList<InvitedUser>(size$$0);
                for(int i = 0; i < size$$0; i++)
                {
                    v3ProgramDetail$$2.InvitedUsers.add(InvitedUser$$Parcelable.read(parcel, identitycollection));
                }
            }
            v3ProgramDetail$$2.description = parcel.readString();
            v3ProgramDetail$$2.programDateDisplay = parcel.readString();
            v3ProgramDetail$$2.statusTopText = parcel.readString();
            v3ProgramDetail$$2.statusBottomText = parcel.readString();
            v3ProgramDetail$$2.unit = parcel.readString();
            int size$$6 = parcel.readInt();
            if(size$$6 < 0)
            {
                v3ProgramDetail$$2.faqs = null;
            } else
            {
                v3ProgramDetail$$2.faqs = new ArrayList<Faq>(size$$6);
                for(int i = 0; i < size$$6; i++)
                {
                    v3ProgramDetail$$2.faqs.add(Faq$$Parcelable.read(parcel, identitycollection));
                }
            }
            int size$$7 = parcel.readInt();
            if(size$$7 < 0)
            {
                v3ProgramDetail$$2.videos = null;
            } else
            {
                v3ProgramDetail$$2.videos = new ArrayList<Video>(size$$7);
                for(int i = 0; i < size$$7; i++)
                {
                    v3ProgramDetail$$2.videos.add(Video$$Parcelable.read(parcel, identitycollection));
                }
            }
            int size$$8 = parcel.readInt();
            if(size$$8 < 0)
            {
                v3ProgramDetail$$2.awards = null;
            } else
            {
                v3ProgramDetail$$2.awards = new ArrayList<Award>(size$$8);
                for(int i = 0; i < size$$8; i++)
                {
                    v3ProgramDetail$$2.awards.add(Award$$Parcelable.read(parcel, identitycollection));
                }
            }
            // Read at the same point where write placed it, between the awards and the team count.
            v3ProgramDetail$$2.event = V3Event$$Parcelable.read(parcel, identitycollection);
            int size$$10 = parcel.readInt();
            if(size$$10 < 0)
            {
                v3ProgramDetail$$2.programGroups = null;
            } else
            {
                v3ProgramDetail$$2.programGroups = new ArrayList<ProgramGroup>(size$$10);
                for(int i = 0; i < size$$10; i++)
                {
                    // This wrapper's class loader is used to find ProgramGroup's creator; each
                    // item becomes a newly built object.
                    v3ProgramDetail$$2.programGroups.add((ProgramGroup) parcel.readParcelable(V3ProgramDetail$$Parcelable.class.getClassLoader()));
                }
            }
            int size$$11 = parcel.readInt();
            if(size$$11 < 0)
            {
                v3ProgramDetail$$2.ProgramDocuments = null;
            } else
            {
                v3ProgramDetail$$2.ProgramDocuments = new ArrayList<V3ProgramDocument>(size$$11);
                for(int i = 0; i < size$$11; i++)
                {
                    v3ProgramDetail$$2.ProgramDocuments.add((V3ProgramDocument) parcel.readParcelable(V3ProgramDetail$$Parcelable.class.getClassLoader()));
                }
            }
            v3ProgramDetail$$2.allDocumentText = parcel.readString();
            v3ProgramDetail$$2.currentGroup = (ProgramGroup) parcel.readParcelable(V3ProgramDetail$$Parcelable.class.getClassLoader());
            v3ProgramDetail$$2.groupMin = parcel.readInt();
            v3ProgramDetail$$2.groupMax = parcel.readInt();
            // Also stores the finished object under the key taken from the stream, so later
            // references carrying that key get this instance.
            identitycollection.put(identity, v3ProgramDetail$$2);
            return v3ProgramDetail$$2;
        }
    }

    public static final Parcelable.Creator<V3ProgramDetail$$Parcelable> CREATOR = new Parcelable.Creator<V3ProgramDetail$$Parcelable>() {
        public V3ProgramDetail$$Parcelable createFromParcel(Parcel parcel)
        {
            // Each top-level read starts with an empty identity map, matching the fresh map that
            // writeToParcel uses.
            return new V3ProgramDetail$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public V3ProgramDetail$$Parcelable[] newArray(int size)
        {
            return new V3ProgramDetail$$Parcelable[size];
        }

    }
;

}
