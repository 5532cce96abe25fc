/*
 * Passes a tracker's definition between screens as a Parcel. Tracker writes nothing of its own and
 * hands the parcel to Data. Data writes its four strings, then its TrackerField and TrackerEntry
 * lists, then the units object, and each nested type writes its own fields in turn. Reading
 * follows the same order field by field, because a Parcel holds values in sequence with no names,
 * so adding or moving a field on one side alone shifts every later read.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.cylarix.cylarix.network1.getTrackerEntries.TrackerEntry.TrackerEntryTypeEnum
import com.google.gson.annotations.SerializedName

/**
 * A tracker's definition (getTrackerDefinition): its fields with their rules and choices, the
 * user's units and the user's entries. Parcelable, so Parcels.wrap hands it to the entry dialogs.
 */
data class Tracker(@SerializedName("data") val data: Data) : Parcelable {

    data class Data(
        @SerializedName("TrackerId") val trackerId: String,
        @SerializedName("TrackerName") val trackerName: String,
        @SerializedName("TrackerType") val trackerType: String,
        @SerializedName("TrackerIcon") val trackerIcon: String?,
        @SerializedName("TrackerFields") val trackerFields: ArrayList<TrackerField>,
        @SerializedName("TrackerEntries") val trackerEntries: ArrayList<TrackerEntry>?,
        @SerializedName("TrackerUserMetrics") val trackerUserMetrics: TrackerUserMetrics?
    ) : Parcelable {

        /** The tracker's kind, from trackerType. */
        val type: TrackerEntryTypeEnum get() = TrackerEntryTypeEnum.fromName(trackerType)

        /**
         * 0 because no field holds a file descriptor.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(trackerId)
            parcel.writeString(trackerName)
            parcel.writeString(trackerType)
            parcel.writeString(trackerIcon)
            // writeTypedList writes -1 for a null list, and createTypedArrayList reads that back
            // as null, so a null trackerEntries comes back null.
            parcel.writeTypedList(trackerFields)
            parcel.writeTypedList(trackerEntries)
            // writeTypedObject writes a 0 marker for null, or a 1 followed by the object, which is
            // the shape readTypedObject expects.
            parcel.writeTypedObject(trackerUserMetrics, flags)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Data> {
                // Kotlin evaluates arguments left to right, so the reads run in writeToParcel's
                // order. A null id, name or type becomes "", and a missing field list becomes an
                // empty one, because those parameters are non-null.
                override fun createFromParcel(parcel: Parcel) = Data(
                    parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "",
                    parcel.readString(), parcel.createTypedArrayList(TrackerField.CREATOR) ?: arrayListOf(),
                    parcel.createTypedArrayList(TrackerEntry.CREATOR), parcel.readTypedObject(TrackerUserMetrics.CREATOR)
                )

                override fun newArray(size: Int): Array<Data?> = arrayOfNulls(size)
            }
        }
    }

    /** The user's preferred units ("Miles"/"Kilometers", "Pounds"/"Kilograms"). */
    data class TrackerUserMetrics(
        @SerializedName("DistanceUnits") val distanceUnits: String?,
        @SerializedName("WeightUnits") val weightUnits: String?
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(distanceUnits)
            parcel.writeString(weightUnits)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<TrackerUserMetrics> {
                // Reads the distance units and then the weight units, the order writeToParcel
                // writes them; either may be null.
                override fun createFromParcel(parcel: Parcel) = TrackerUserMetrics(parcel.readString(), parcel.readString())
                override fun newArray(size: Int): Array<TrackerUserMetrics?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Tracker adds no marker of its own, so its parcel is exactly Data's, and CREATOR below
        // reads it with Data.CREATOR.
        data.writeToParcel(parcel, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Tracker> {
            override fun createFromParcel(parcel: Parcel) = Tracker(Data.CREATOR.createFromParcel(parcel))
            override fun newArray(size: Int): Array<Tracker?> = arrayOfNulls(size)
        }
    }
}
