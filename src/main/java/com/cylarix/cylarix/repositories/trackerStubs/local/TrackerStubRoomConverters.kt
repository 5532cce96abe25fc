/*
 * Room type converter that rebuilds a TrackerStub ArrayList from stored JSON with Gson; malformed
 * input is logged and yields an empty list.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cylarix.cylarix.network2.TrackerStub
import timber.log.Timber
import java.lang.reflect.Type

class TrackerStubRoomConverters {

    @TypeConverter
    fun trackerStubListFromString(`value`: String): ArrayList<TrackerStub> {
        return try {
            // The anonymous TypeToken subclass keeps the generic element type that Gson needs to
            // build the list.
            val listType: Type = object : TypeToken<ArrayList<TrackerStub>>() {}.type
            Gson().fromJson(value, listType)
        } catch (e: Exception) {
            Timber.d("trackerStubListFromString error: ${e.localizedMessage}")
             Timber.d("value: $value")
            arrayListOf()
        }
    }

}
