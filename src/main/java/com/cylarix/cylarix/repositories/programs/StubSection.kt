/*
 * Holds one section and keeps its programs in three optional lists, one per ProgramState. The
 * has-checks and point totals all read those lists through getPrograms, so a null list and an
 * empty one count the same. The point totals add up values from the current and completed
 * programs, and they return 0 when there is nothing to add or when anything throws. writeToParcel
 * and CREATOR must read and write the same fields in the same order. Each program list is written
 * as a presence flag, then a count, then its items.
 */
package com.cylarix.cylarix.repositories.programs

import android.os.Parcel
import android.os.Parcelable

import com.cylarix.cylarix.network2.SectionRewardV3

data class StubSection(
    val id: String,
    val name: String,
    val description: String?,
    val sortOrder: Int,
    val points: String,
    val isPersonal: Boolean,
    val isRequired: Boolean,
    val rewards: ArrayList<SectionRewardV3>,
    var currentPrograms: ArrayList<StubProgram>?,
    var availablePrograms: ArrayList<StubProgram>?,
    var completedPrograms: ArrayList<StubProgram>?) : Parcelable {

    /**
     * Returns the field itself, not a copy, so a caller that changes the returned list changes
     * this section.
     */
    fun getPrograms(state: ProgramState): ArrayList<StubProgram>? {
        return when (state) {
            ProgramState.Current -> currentPrograms
            ProgramState.Available -> availablePrograms
            ProgramState.Completed -> completedPrograms
        }
    }

    /**
     * Passing null makes the matching has-check false, and the list is written to a parcel as
     * absent rather than as empty.
     */
    fun setPrograms(state: ProgramState, programs: ArrayList<StubProgram>?) {
        when (state) {
            ProgramState.Current -> currentPrograms = programs
            ProgramState.Available -> availablePrograms = programs
            ProgramState.Completed -> completedPrograms = programs
        }
    }

    fun hasAvailable(): Boolean {
        return !getPrograms(ProgramState.Available).isNullOrEmpty()
    }

    fun hasCurrent(): Boolean {
        return !getPrograms(ProgramState.Current).isNullOrEmpty()
    }

    fun hasCompleted(): Boolean {
        return !getPrograms(ProgramState.Completed).isNullOrEmpty()
    }

    val totalPoints: Int
        get() {
            return try {
                // Despite the variable's name, this holds the completed programs.
                val totalAvailPoints = getPrograms(ProgramState.Completed)?.toTypedArray() ?: arrayOf()
                // A null current list counts as empty, so completed programs are still summed.
                // Available programs are never counted.
                val totalPoints = getPrograms(ProgramState.Current).orEmpty()
                    .toTypedArray() + totalAvailPoints

                // reduce throws on an empty collection, so an empty array is answered with 0
                // first. For example, current programs worth 10 and 5 plus a completed one worth
                // 20 give 35.
                if (totalPoints.isEmpty()) {
                    0
                } else {
                    totalPoints
                        .map { x -> x.totalPossibleCurrency }
                        .reduce { a, b -> a + b }
                        .toInt()
                }
            } catch (ex: Exception) {
                // Any exception while reading or summing makes the property 0 instead of reaching
                // the caller.
                0
            }
        }

    val completedPoints: Int
        get() {
            return try {
                val completedAvailPoints = getPrograms(ProgramState.Completed)?.toTypedArray() ?: arrayOf()
                // This has the same rule as totalPoints: a null current list counts as empty. Only
                // currencyEarned is summed.
                val completedPoints = getPrograms(ProgramState.Current).orEmpty()
                    .toTypedArray() + completedAvailPoints

                if (completedPoints.isEmpty()) {
                    0
                } else {
                    // For example, current programs that earned 4 and 0, plus a completed one that
                    // earned 20, give 24.
                    completedPoints
                        .map { x -> x.currencyEarned }
                        .reduce { a, b -> a + b }
                        .toInt()
                }
            } catch (ex: Exception) {
                0
            }
        }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeInt(sortOrder)
        parcel.writeString(points)
        // Booleans are written as 1 or 0, and the creator turns any nonzero int back into true.
        parcel.writeInt(if (isPersonal) 1 else 0)
        parcel.writeInt(if (isRequired) 1 else 0)
        // The count comes before the items so the reader knows how many to read. An empty list
        // writes only 0.
        parcel.writeInt(rewards.count())
        rewards.forEach { it.writeToParcel(parcel, flags) }
        // Writing a flag before the count keeps a null list distinct from an empty one after a
        // round trip.
        if (currentPrograms == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(currentPrograms!!.count())
            currentPrograms!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (availablePrograms == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(availablePrograms!!.count())
            availablePrograms!!.forEach { it.writeToParcel(parcel, flags) }
        }
        if (completedPrograms == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(completedPrograms!!.count())
            completedPrograms!!.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StubSection> {
            override fun createFromParcel(parcel: Parcel): StubSection {
                // Fields are read in exactly the order writeToParcel wrote them. The !! on id,
                // name and points throws if a null string was read, while description may stay
                // null.
                return StubSection(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    ArrayList<SectionRewardV3>().apply {
                        // Each reward reads its own fields from the shared parcel in sequence, so
                        // the count must match what was written.
                        repeat(parcel.readInt()) { add(SectionRewardV3.CREATOR.createFromParcel(parcel)) }
                    },
                    if (parcel.readInt() != 0) {
                        // A nonzero flag means a count and that many programs follow. A zero flag
                        // means the list was null and nothing more was written for it.
                        ArrayList<StubProgram>().apply {
                            repeat(parcel.readInt()) { add(StubProgram.CREATOR.createFromParcel(parcel)) }
                        }
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        ArrayList<StubProgram>().apply {
                            repeat(parcel.readInt()) { add(StubProgram.CREATOR.createFromParcel(parcel)) }
                        }
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        ArrayList<StubProgram>().apply {
                            repeat(parcel.readInt()) { add(StubProgram.CREATOR.createFromParcel(parcel)) }
                        }
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<StubSection?> {
                // Gives an array of the requested size with every slot null, as Parcelable.Creator
                // expects.
                return arrayOfNulls(size)
            }
        }
    }
}
