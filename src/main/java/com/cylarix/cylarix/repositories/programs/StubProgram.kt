/*
 * Holds one home-list program and passes it between Android components as a Parcelable.
 * writeToParcel writes every field in declaration order, and CREATOR reads them back in that same
 * order. The derived properties answer routing questions from features, permissions, programType
 * and the date status. isBiometricAlternativePendingResults spots a screening waiting for results
 * by its exact action message.
 */
package com.cylarix.cylarix.repositories.programs

import android.os.Parcel
import android.os.Parcelable
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.ProgramDateStatusEnum
import com.cylarix.cylarix.network2.ProgramSubTypeEnum
import com.cylarix.cylarix.network2.v3ChallengeAction

/** A program as the home lists show it, built by HomeStubHelper from the API's programs. */
data class StubProgram(
    val id: String,
    val ownerId: String,
    val name: String,
    val currencyEarned: Float,
    val totalPossibleCurrency: Float,
    val progressString: String,
    val progressPercent: Float,
    val bannerInfo: StubBannerInfo,
    val isPersonal: Boolean,
    val sortOrder: Int,
    val startDate: String?,
    val endDate: String?,
    val programSubType: ProgramSubTypeEnum,
    val programSubType2: ProgramSubTypeEnum,
    val trackerIds: ArrayList<String>?,
    val permissions: ArrayList<String>,
    val programDateStatus: ProgramDateStatusEnum,
    val action: v3ChallengeAction?,
    val features: ArrayList<String>?,
    val programType: String?,
    val isBookmarked: Boolean,
    val status: V3Program.StatusEnum
) : Parcelable {

    /** A biometric screening's alternative is waiting for the test results (not yet complete). */
    fun isBiometricAlternativePendingResults(): Boolean =
        action?.message == BIOMETRIC_ALTERNATIVE_PENDING && progressPercent < 100f

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    // Nullable objects are preceded by a 0/1 presence flag.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(ownerId)
        parcel.writeString(name)
        parcel.writeFloat(currencyEarned)
        parcel.writeFloat(totalPossibleCurrency)
        parcel.writeString(progressString)
        parcel.writeFloat(progressPercent)
        // Written inline with no presence flag because bannerInfo is never null; CREATOR reads it
        // back at the same position.
        bannerInfo.writeToParcel(parcel, flags)
        // Booleans travel as ints, 1 for true and 0 for false, and are read back as != 0.
        parcel.writeInt(if (isPersonal) 1 else 0)
        parcel.writeInt(sortOrder)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
        // Enums travel by name, and a name unknown to the reader makes enumValueOf throw.
        parcel.writeString(programSubType.name)
        parcel.writeString(programSubType2.name)
        // On read, trackerIds and features may come back null, while permissions falls back to an
        // empty list if the parcel yields none.
        parcel.writeStringList(trackerIds)
        parcel.writeStringList(permissions)
        parcel.writeString(programDateStatus.name)
        // The flag tells CREATOR whether a v3ChallengeAction follows; without it the reader could
        // not tell where the next field starts.
        if (action == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            action.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(features)
        parcel.writeString(programType)
        parcel.writeInt(if (isBookmarked) 1 else 0)
        parcel.writeString(status.name)
    }

    /**
     * The pending check compares action.message with BIOMETRIC_ALTERNATIVE_PENDING for exact
     * equality. With that message, progressPercent 99.5 gives true and 100 gives false.
     */
    companion object {
        /** The action message of a screening whose alternative waits for test results. */
        const val BIOMETRIC_ALTERNATIVE_PENDING = "Challenge Pending - Test Results Needed"

        @JvmField
        val CREATOR = object : Parcelable.Creator<StubProgram> {
            // Reads must follow writeToParcel's order exactly; swapping two reads shifts every
            // later field. The !! on id, ownerId, name and progressString throws if the parcel
            // holds null there.
            override fun createFromParcel(parcel: Parcel) = StubProgram(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readFloat(),
                StubBannerInfo.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                enumValueOf(parcel.readString()!!),
                enumValueOf(parcel.readString()!!),
                parcel.createStringArrayList(),
                parcel.createStringArrayList() ?: arrayListOf(),
                enumValueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else v3ChallengeAction.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.readInt() != 0,
                enumValueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<StubProgram?> = arrayOfNulls(size)
        }
    }

    // What the home screen's tap routing asks of a program (its features, permissions and dates).
    val isGroup: Boolean get() = features?.contains("GroupProgram") == true

    /**
     * A null features list counts as false, as in isGroup.
     */
    val isPeer2Peer: Boolean get() = features?.contains("PeerToPeer") == true

    /**
     * Case-sensitive exact match; a null programType gives false.
     */
    val isEvent: Boolean get() = programType == "Event"

    /**
     * permissions is never null, so these three checks need no null guard.
     */
    val isDeviceOnly: Boolean get() = permissions.contains("DeviceOnly")

    val isWebOnly: Boolean get() = permissions.contains("WebOnly")

    val isCoachOnly: Boolean get() = permissions.contains("CoachOnly")

    /**
     * Only the Ended status counts; every other date status gives false.
     */
    fun challengeHasEnded(): Boolean = programDateStatus == ProgramDateStatusEnum.Ended

    /** A team (group) program the user is not yet taking part in: the detail screen picks the team. */
    fun hasNotJoinedGroup(): Boolean = isGroup && status != V3Program.StatusEnum.Current
}
