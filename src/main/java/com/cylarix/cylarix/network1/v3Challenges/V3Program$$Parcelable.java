/*
 * writeToParcel and CREATOR each create the IdentityCollection, and the static write and read
 * carry it through every nested wrapper, including Action$$Parcelable and
 * V3ProgramDetail$$Parcelable. Each optional value is preceded by a marker or a count, booleans go
 * as 1 or 0, and the status enum goes by its name. A change to any field must be made at the same
 * position in both methods.
 */
package com.cylarix.cylarix.network1.v3Challenges;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a V3Program (a challenge passed between screens) for Parcel transport. Nested parcel
 * objects are written inline through their own wrappers and share this Parcel's identity map.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class V3Program$$Parcelable
        implements Parcelable, ParcelWrapper<V3Program>
{

    private V3Program v3Program$$0;

    public V3Program$$Parcelable(V3Program v3Program$$2)
    {
        v3Program$$0 = v3Program$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(v3Program$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(V3Program v3Program$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // Any key but -1 means this program was already written with the same map, so only the key
        // is sent.
        int key = identitycollection.getKey(v3Program$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            // put gives the key that precedes all fields, so read can store the rebuilt program
            // under it.
            parcel.writeInt(identitycollection.put(v3Program$$2));
            parcel.writeString(v3Program$$2.challengeId);
            parcel.writeString(v3Program$$2.ownerId);
            parcel.writeString(v3Program$$2.name);
            parcel.writeString(v3Program$$2.programType);
            parcel.writeString(v3Program$$2.programSubType);
            // Each nested record starts right here in the sequence, so read must call the matching
            // read at the same position; swapping two nested writes would hand each one the
            // other's data.
            Action$$Parcelable.write(v3Program$$2.action, parcel, flags, identitycollection);
            // The boxed Float needs a marker: null writes -1 alone, and 2.5 writes 1 then 2.5.
            if(v3Program$$2.currencyEarned == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(v3Program$$2.currencyEarned);
            }
            if(v3Program$$2.totalPossibleCurrency == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(1);
                parcel.writeFloat(v3Program$$2.totalPossibleCurrency);
            }
            parcel.writeString(v3Program$$2.startDate);
            parcel.writeString(v3Program$$2.endDate);
            // Lists send their size and then each string; null sends -1 and an empty list 0, so
            // two tracker ids give 2 followed by both ids.
            if(v3Program$$2.trackerIds == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3Program$$2.trackerIds.size());
                for(String item : v3Program$$2.trackerIds)
                {
                    parcel.writeString(item);
                }
            }
            // Booleans go as 1 or 0.
            parcel.writeInt(v3Program$$2.isPersonal ? 1 : 0);
            // selfReportStats uses the shared map, so if the same SelfReportStats instance
            // appeared elsewhere in this Parcel, its second occurrence would be only its key.
            SelfReportStats$$Parcelable.write(v3Program$$2.selfReportStats, parcel, flags, identitycollection);
            v3ChallengeProgress$$Parcelable.write(v3Program$$2.progress, parcel, flags, identitycollection);
            // progress and groupProgress are written one after another with the same wrapper, and
            // read takes them back in that order.
            v3ChallengeProgress$$Parcelable.write(v3Program$$2.groupProgress, parcel, flags, identitycollection);
            v3ChallengeBanner$$Parcelable.write(v3Program$$2.banner, parcel, flags, identitycollection);
            if(v3Program$$2.features == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3Program$$2.features.size());
                for(String item : v3Program$$2.features)
                {
                    parcel.writeString(item);
                }
            }
            parcel.writeString(v3Program$$2.programDateStatus);
            // status goes as its constant name, or as a null string when unset.
            parcel.writeString(v3Program$$2.status == null ? null : v3Program$$2.status.name());
            if(v3Program$$2.permissions == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(v3Program$$2.permissions.size());
                for(String item : v3Program$$2.permissions)
                {
                    parcel.writeString(item);
                }
            }
            parcel.writeString(v3Program$$2.bookmarkDate);
            V3ProgramDetail$$Parcelable.write(v3Program$$2.detail, parcel, flags, identitycollection);
            parcel.writeString(v3Program$$2.sectionId);
            parcel.writeString(v3Program$$2.associatedEventId);
            parcel.writeString(v3Program$$2.pointsDisplayText);
            parcel.writeString(v3Program$$2.dateDisplayText);
            parcel.writeInt(v3Program$$2.isCoachingScheduledEnabled ? 1 : 0);
            parcel.writeInt(v3Program$$2.isBookmarkable ? 1 : 0);
            parcel.writeInt(v3Program$$2.showGracePeriodMessage ? 1 : 0);
            return;
        }
    }

    public V3Program getParcel()
    {
        return v3Program$$0;
    }

    public static V3Program read(Parcel parcel, IdentityCollection identitycollection)
    {
        // The leading key decides between a full record and a back-reference to an object read
        // earlier with this map.
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            // A reserved key belongs to an object whose read has not finished, so reaching it
            // again is treated as a loop and throws; a finished key returns the existing instance.
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (V3Program)identitycollection.get(identity);
        } else
        {
            int reserve = identitycollection.reserve();
            V3Program v3Program$$2 = new V3Program();
            // Stored under a reserved key before any field is read, and under the Parcel's key at
            // the end.
            identitycollection.put(reserve, v3Program$$2);
            v3Program$$2.challengeId = parcel.readString();
            v3Program$$2.ownerId = parcel.readString();
            v3Program$$2.name = parcel.readString();
            v3Program$$2.programType = parcel.readString();
            v3Program$$2.programSubType = parcel.readString();
            v3Program$$2.action = Action$$Parcelable.read(parcel, identitycollection);
            // The marker int is read before the float, mirroring write: -1 yields null without
            // reading a float, while 1 then 2.5 yields 2.5.
            v3Program$$2.currencyEarned = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
            v3Program$$2.totalPossibleCurrency = parcel.readInt() < 0 ? null : Float.valueOf(parcel.readFloat());
            v3Program$$2.startDate = parcel.readString();
            v3Program$$2.endDate = parcel.readString();
            int size$$10 = parcel.readInt();
            // A negative count stands for a null list; otherwise a list of exactly that size is
            // filled.
            if(size$$10 < 0)
            {
                v3Program$$2.trackerIds = null;
            } else
            {
                v3Program$$2.trackerIds = new ArrayList<String>(size$$10);
                for(int i = 0; i < size$$10; i++)
                {
                    v3Program$$2.trackerIds.add((String) parcel.readString());
                }
            }
            // Only 1 reads as true.
            v3Program$$2.isPersonal = parcel.readInt() == 1;
            // These nested reads must stay in the same order as the writes: stats, progress, group
            // progress, banner.
            v3Program$$2.selfReportStats = SelfReportStats$$Parcelable.read(parcel, identitycollection);
            v3Program$$2.progress = v3ChallengeProgress$$Parcelable.read(parcel, identitycollection);
            v3Program$$2.groupProgress = v3ChallengeProgress$$Parcelable.read(parcel, identitycollection);
            v3Program$$2.banner = v3ChallengeBanner$$Parcelable.read(parcel, identitycollection);
            int size$$15 = parcel.readInt();
            if(size$$15 < 0)
            {
                v3Program$$2.features = null;
            } else
            {
                v3Program$$2.features = new ArrayList<String>(size$$15);
                for(int i = 0; i < size$$15; i++)
                {
                    v3Program$$2.features.add((String) parcel.readString());
                }
            }
            v3Program$$2.programDateStatus = parcel.readString();
            String status$$name = parcel.readString();
            // valueOf needs the exact constant name. Since write sends name(), any StatusEnum
            // value survives the trip, and a null string restores null.
            v3Program$$2.status = status$$name == null ? null : V3Program.StatusEnum.valueOf(status$$name);
            int size$$18 = parcel.readInt();
            if(size$$18 < 0)
            {
                v3Program$$2.permissions = null;
            } else
            {
                v3Program$$2.permissions = new ArrayList<String>(size$$18);
                for(int i = 0; i < size$$18; i++)
                {
                    v3Program$$2.permissions.add((String) parcel.readString());
                }
            }
            v3Program$$2.bookmarkDate = parcel.readString();
            // detail comes between bookmarkDate and sectionId, as in write.
            v3Program$$2.detail = V3ProgramDetail$$Parcelable.read(parcel, identitycollection);
            v3Program$$2.sectionId = parcel.readString();
            v3Program$$2.associatedEventId = parcel.readString();
            v3Program$$2.pointsDisplayText = parcel.readString();
            v3Program$$2.dateDisplayText = parcel.readString();
            v3Program$$2.isCoachingScheduledEnabled = parcel.readInt() == 1;
            v3Program$$2.isBookmarkable = parcel.readInt() == 1;
            // showGracePeriodMessage is the last value in the record; anything after it in the
            // Parcel belongs to whatever the caller writes next.
            v3Program$$2.showGracePeriodMessage = parcel.readInt() == 1;
            identitycollection.put(identity, v3Program$$2);
            return v3Program$$2;
        }
    }

    public static final Parcelable.Creator<V3Program$$Parcelable> CREATOR = new Parcelable.Creator<V3Program$$Parcelable>() {
        public V3Program$$Parcelable createFromParcel(Parcel parcel)
        {
            // The top-level read starts a fresh map, mirroring writeToParcel.
            return new V3Program$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public V3Program$$Parcelable[] newArray(int size)
        {
            return new V3Program$$Parcelable[size];
        }

    }
;

}
