/*
 * Moves a TrackerEntryTypeV3, with its validations and options, into and out of an Android Parcel.
 * writeToParcel and CREATOR start a new IdentityCollection, and the static write and read pass
 * that one collection down to CommonValidationV3$$Parcelable and OptionV3$$Parcelable, so any
 * object reached twice in the tree is written once and later referred to by key.
 * TrackerV3$$Parcelable calls the same static methods with its own collection.
 */
package com.cylarix.cylarix.network1.getTrackerV3;

import android.os.Parcel;
import android.os.Parcelable;
import com.cylarix.cylarix.network1.CommonValidationV3;
import com.cylarix.cylarix.network1.CommonValidationV3$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

import java.util.ArrayList;

/**
 * Wraps a TrackerEntryTypeV3 (one tracker field with its rules and choices) for Parcel transport.
 * The Parcel carries no field names, so write and read handle the fields in the same order.
 */
public class TrackerEntryTypeV3$$Parcelable
        implements Parcelable, ParcelWrapper<TrackerEntryTypeV3>
{

    private TrackerEntryTypeV3 trackerEntryTypeV3$$0;

    public TrackerEntryTypeV3$$Parcelable(TrackerEntryTypeV3 trackerEntryTypeV3$$2)
    {
        trackerEntryTypeV3$$0 = trackerEntryTypeV3$$2;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        write(trackerEntryTypeV3$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(TrackerEntryTypeV3 trackerEntryTypeV3$$2, Parcel parcel, int flags, IdentityCollection identitycollection)
    {
        // -1 from getKey means this field type is not yet in the Parcel; otherwise only the
        // earlier key is written and nothing else follows.
        int key = identitycollection.getKey(trackerEntryTypeV3$$2);
        if(key != -1)
        {
            parcel.writeInt(key);
            return;
        } else
        {
            parcel.writeInt(identitycollection.put(trackerEntryTypeV3$$2));
            parcel.writeString(trackerEntryTypeV3$$2.FieldName);
            parcel.writeString(trackerEntryTypeV3$$2.FieldNameDisplay);
            parcel.writeString(trackerEntryTypeV3$$2.EntrySingularUnits);
            parcel.writeString(trackerEntryTypeV3$$2.EntryPluralUnits);
            // Each list goes out as its size followed by the items, or -1 for a null list, so an
            // empty list (0) and a null one come back apart.
            if(trackerEntryTypeV3$$2.EntryValidations == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(trackerEntryTypeV3$$2.EntryValidations.size());
                for(CommonValidationV3 item : trackerEntryTypeV3$$2.EntryValidations)
                {
                    // The shared collection goes into each nested write, so a validation object
                    // placed in two lists is written in full only the first time.
                    CommonValidationV3$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            // Options come after the validations; read takes them in the same order, and swapping
            // the blocks on one side would misread every later value.
            if(trackerEntryTypeV3$$2.Options == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(trackerEntryTypeV3$$2.Options.size());
                for(OptionV3 item : trackerEntryTypeV3$$2.Options)
                {
                    OptionV3$$Parcelable.write(item, parcel, flags, identitycollection);
                }
            }
            return;
        }
    }

    public TrackerEntryTypeV3 getParcel()
    {
        return trackerEntryTypeV3$$0;
    }

    /**
     * A reserved key signals a loop and throws, a filled key returns the earlier instance, and a
     * new key builds the object below.
     */
    public static TrackerEntryTypeV3 read(Parcel parcel, IdentityCollection identitycollection)
    {
        int identity = parcel.readInt();
        if(identitycollection.containsKey(identity))
        {
            if(identitycollection.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            else
                return (TrackerEntryTypeV3)identitycollection.get(identity);
        } else
        {
            // The new object is held under a reserved slot while its nested lists are read, then
            // put under the Parcel's key at the end.
            int reserve = identitycollection.reserve();
            TrackerEntryTypeV3 trackerEntryTypeV3$$2 = new TrackerEntryTypeV3();
            identitycollection.put(reserve, trackerEntryTypeV3$$2);
            trackerEntryTypeV3$$2.FieldName = parcel.readString();
            trackerEntryTypeV3$$2.FieldNameDisplay = parcel.readString();
            trackerEntryTypeV3$$2.EntrySingularUnits = parcel.readString();
            trackerEntryTypeV3$$2.EntryPluralUnits = parcel.readString();
            // Example: a field with two validations was written as 2 and two items; reading 2
            // allocates a list of capacity 2 and reads exactly two validations, while -1 gives
            // null.
            int size$$4 = parcel.readInt();
            if(size$$4 < 0)
            {
                trackerEntryTypeV3$$2.EntryValidations = null;
            } else
            {
                trackerEntryTypeV3$$2.EntryValidations = new ArrayList<CommonValidationV3>(size$$4);
                for(int i = 0; i < size$$4; i++)
                {
                    // Each nested read consumes one item's key and fields, leaving the Parcel at
                    // the next item or at the options count.
                    trackerEntryTypeV3$$2.EntryValidations.add((CommonValidationV3) CommonValidationV3$$Parcelable.read(parcel, identitycollection));
                }
            }
            int size$$5 = parcel.readInt();
            if(size$$5 < 0)
            {
                trackerEntryTypeV3$$2.Options = null;
            } else
            {
                trackerEntryTypeV3$$2.Options = new ArrayList<OptionV3>(size$$5);
                for(int i = 0; i < size$$5; i++)
                {
                    trackerEntryTypeV3$$2.Options.add((OptionV3) OptionV3$$Parcelable.read(parcel, identitycollection));
                }
            }
            identitycollection.put(identity, trackerEntryTypeV3$$2);
            return trackerEntryTypeV3$$2;
        }
    }

    public static final Parcelable.Creator<TrackerEntryTypeV3$$Parcelable> CREATOR = new Parcelable.Creator<TrackerEntryTypeV3$$Parcelable>() {
        public TrackerEntryTypeV3$$Parcelable createFromParcel(Parcel parcel)
        {
            return new TrackerEntryTypeV3$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TrackerEntryTypeV3$$Parcelable[] newArray(int size)
        {
            return new TrackerEntryTypeV3$$Parcelable[size];
        }

    }
;

}
