/*
 * Parcels an event with its nested days and sessions by hand, since EventDay and RegisteredSession
 * are not Parcelable. Each list is written as its size followed by its items, and the reader uses
 * List(size) to consume exactly that many. Writer and reader must therefore keep the same nesting
 * and field order, and every null string reads back as empty.
 */
package com.cylarix.cylarix.network2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An event program on the calendar: its days in the asked range ("yyyy-MM-dd'T'HH:mm:ss"), each
 * with its status and the sessions the user registered for.
 */
data class CalenderAPIRefactorEvent(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("eventDays") val eventDays: List<EventDay>
) : Parcelable {

    data class EventDay(
        @SerializedName("eventDay") val eventDay: String,
        @SerializedName("status") val status: String,
        @SerializedName("registeredSessions") val registeredSessions: List<RegisteredSession>
    )

    data class RegisteredSession(
        @SerializedName("startTime") val startTime: String,
        @SerializedName("endTime") val endTime: String,
        @SerializedName("locationName") val locationName: String
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeInt(eventDays.size)
        eventDays.forEach { day ->
            parcel.writeString(day.eventDay)
            parcel.writeString(day.status)
            // The session count sits inside each day, after status, so a day's sessions are read
            // completely before the next day starts.
            parcel.writeInt(day.registeredSessions.size)
            day.registeredSessions.forEach {
                parcel.writeString(it.startTime)
                parcel.writeString(it.endTime)
                parcel.writeString(it.locationName)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CalenderAPIRefactorEvent> {
            override fun createFromParcel(parcel: Parcel): CalenderAPIRefactorEvent {
                val id = parcel.readString() ?: ""
                val title = parcel.readString() ?: ""
                // Example: two days holding one and zero sessions read as id, title, 2, then day
                // one's date, status, 1 and three session strings, then day two's date, status, 0.
                val days = List(parcel.readInt()) {
                    val eventDay = parcel.readString() ?: ""
                    val status = parcel.readString() ?: ""
                    val sessions = List(parcel.readInt()) {
                        RegisteredSession(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readString() ?: "")
                    }
                    EventDay(eventDay, status, sessions)
                }
                return CalenderAPIRefactorEvent(id, title, days)
            }

            override fun newArray(size: Int): Array<CalenderAPIRefactorEvent?> = arrayOfNulls(size)
        }
    }
}
