/*
 * Holds one program record whose status fields arrive as strings, turns those strings into enums,
 * and derives yes/no flags from its feature and permission lists. It is Parcelable: writeToParcel
 * writes the fields in declaration order, and the nested Creator reads them back in that same
 * order, so the two must always change together. Nullable objects and floats are preceded by an
 * int flag, while nullable strings and string lists rely on Parcel's own null handling. The
 * companion's CREATOR is the static field Android uses to rebuild instances.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable

data class V3Program(
    val Id: String,
    val OwnerId: String,
    val SectionId: String,
    val Name: String,
    val ProgramType: String,
    val ProgramSubType: String?,
    val Action: v3ChallengeAction?,
    val CurrencyEarned: Float?,
    val TotalPossibleCurrency: Float?,
    val StartDate: String?,
    val EndDate: String?,
    val TrackerIds: ArrayList<String>?,
    val IsPersonal: Boolean,
    val Progress: v3ChallengeProgress?,
    val GroupProgress: v3ChallengeProgress?,
    val Banner: v3ChallengeBanner,
    val Features: ArrayList<String>?,
    val ProgramDateStatus: String?,
    val ProgramStatus: String,
    val Permissions: ArrayList<String>?,
    val BookmarkDate: String? = null
): Parcelable {
    /**
     * Matching is exact and case-sensitive, so "current", null-like text or any other value maps
     * to Error.
     */
    val status: com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum get() {
        return when(this.ProgramStatus) {
            "Current" -> com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum.Current
            "Invited" -> com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum.Invited
            "Completed" -> com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum.Completed
            "Available" -> com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum.Available
            else -> com.cylarix.cylarix.network1.v3Challenges.V3Program.StatusEnum.Error
        }
    }

    /**
     * Features being null gives false; otherwise only an exact "GroupProgram" entry counts.
     */
    fun isGroup(): Boolean {
        this.Features?.let {
            return it.contains("GroupProgram")
        }

        return false
    }

    fun isCoachOnly(): Boolean {
        return this.Permissions?.contains("CoachOnly") ?: false
    }

    /**
     * Tracking is disabled when either CoachOnly or DeviceOnly is present; null Permissions makes
     * both checks false.
     */
    fun isDisableTracking(): Boolean {
        val r = this.isCoachOnly() || this.isDeviceOnly()
        return r
    }

    fun isDeviceOnly(): Boolean {
        return this.Permissions?.contains("DeviceOnly") ?: false
    }

    /**
     * The Action check comes first, so an Action of type "SelfReportOutcome" with subtype "Count"
     * yields AlternativeChallenge rather than Count. A null, empty or unmatched subtype gives
     * Other, and "WeightLoss" maps to Weight.
     */
    fun getProgramSubTypeEnum(): ProgramSubTypeEnum {
        if (this.Action?.type == "SelfReportOutcome") {
            return ProgramSubTypeEnum.AlternativeChallenge
        } else if (ProgramSubType.isNullOrEmpty()) {
            return ProgramSubTypeEnum.Other
        } else if (this.ProgramSubType == "YesNo") {
            return ProgramSubTypeEnum.YesNo
        } else if (this.ProgramSubType == "Count") {
            return ProgramSubTypeEnum.Count
        } else if (this.ProgramSubType == "SelfReport") {
            return ProgramSubTypeEnum.SelfReport
        }  else if (this.ProgramSubType == "Fitness") {
            return ProgramSubTypeEnum.Fitness
        } else if (this.ProgramSubType == "Tracking") {
            return ProgramSubTypeEnum.Tracking
        } else if (this.ProgramSubType == "WeightLoss") {
            return ProgramSubTypeEnum.Weight
        } else {
            return ProgramSubTypeEnum.Other
        }
    }

    /**
     * A null ProgramDateStatus falls through to Unknown, like any unmatched text.
     */
    fun getProgramDateStatusEnum(): ProgramDateStatusEnum {
        return when(this.ProgramDateStatus) {
            "PriorToStart" -> ProgramDateStatusEnum.PriorToStart
            "Started" -> ProgramDateStatusEnum.Started
            "Ended" -> ProgramDateStatusEnum.Ended
            else -> ProgramDateStatusEnum.Unknown
        }
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    // Nullable values are preceded by an int flag: 0 for null, 1 when the value follows.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(Id)
        out.writeString(OwnerId)
        out.writeString(SectionId)
        out.writeString(Name)
        out.writeString(ProgramType)
        out.writeString(ProgramSubType)
        val action = Action
        // Flag 0 marks a missing Action; the reader checks this int before calling
        // v3ChallengeAction.CREATOR.
        if (action == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            action.writeToParcel(out, flags)
        }
        val currencyEarned = CurrencyEarned
        if (currencyEarned == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(currencyEarned)
        }
        val totalPossibleCurrency = TotalPossibleCurrency
        if (totalPossibleCurrency == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeFloat(totalPossibleCurrency)
        }
        out.writeString(StartDate)
        out.writeString(EndDate)
        // No flag is needed here, because writeStringList records null itself and
        // createStringArrayList gives null back.
        out.writeStringList(TrackerIds)
        // Stored as 1 or 0; the reader treats any nonzero int as true.
        out.writeInt(if (IsPersonal) 1 else 0)
        val progress = Progress
        if (progress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            progress.writeToParcel(out, flags)
        }
        val groupProgress = GroupProgress
        if (groupProgress == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            groupProgress.writeToParcel(out, flags)
        }
        // Banner is non-nullable, so it is written without a flag and read back directly with
        // v3ChallengeBanner.CREATOR.
        Banner.writeToParcel(out, flags)
        out.writeStringList(Features)
        out.writeString(ProgramDateStatus)
        out.writeString(ProgramStatus)
        out.writeStringList(Permissions)
        out.writeString(BookmarkDate)
    }

    class Creator : Parcelable.Creator<V3Program> {
        override fun createFromParcel(parcel: Parcel): V3Program {
            // Each read must match the write order exactly, or every later field is misread. The
            // !! on Id, OwnerId, SectionId, Name, ProgramType and ProgramStatus throws if one of
            // those strings comes back null.
            return V3Program(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else v3ChallengeAction.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readInt() != 0, //Boolean (readInt == 0 ? false : true)
                if (parcel.readInt() == 0) null else v3ChallengeProgress.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else v3ChallengeProgress.CREATOR.createFromParcel(parcel),
                v3ChallengeBanner.CREATOR.createFromParcel(parcel)!!,
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readString())
        }

        /**
         * Used when arrays of this type are unparceled; the slots start as null.
         */
        override fun newArray(size: Int): Array<V3Program?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<V3Program> = Creator()
    }
}
