/*
 * Turns the reward system's list fields into JSON text for Room and back, creating a new Gson on
 * every call.
 */
package com.cylarix.cylarix.repositories.rewards.local

import androidx.room.TypeConverter
import com.cylarix.cylarix.network2.AcheivementLevel
import com.cylarix.cylarix.network2.MallWarning
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Room converters: the reward levels and mall warnings are stored as Gson JSON text; null stays null. */
class RewardSystemRoomConverters {

    @TypeConverter
    fun stringFomAcheivementLevelArrayList(list: ArrayList<AcheivementLevel>?): String? =
        list?.let { Gson().toJson(it) }

    @TypeConverter
    fun acheivementLevelListFromString(value: String?): ArrayList<AcheivementLevel>? =
        value?.let { Gson().fromJson(it, object : TypeToken<ArrayList<AcheivementLevel>>() {}.type) }

    @TypeConverter
    fun stringFomMallWarningArrayList(list: ArrayList<MallWarning>?): String? =
        list?.let { Gson().toJson(it) }

    /**
     * Works like the level converter but for MallWarning; Gson throws on malformed text.
     */
    @TypeConverter
    fun mallWarningListFromString(value: String?): ArrayList<MallWarning>? =
        value?.let { Gson().fromJson(it, object : TypeToken<ArrayList<MallWarning>>() {}.type) }
}
