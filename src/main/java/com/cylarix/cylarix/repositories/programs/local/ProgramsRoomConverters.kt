/*
 * Converts values Room cannot store directly to and from plain strings: two enums map to their
 * constant names, and three list types map to and from JSON text through Gson. Room picks each
 * converter by parameter and return type, so every reader must accept exactly what its matching
 * writer produced. The JSON readers catch parse errors, log them together with the raw input, and
 * return an empty list. The JSON writers return an empty string when serialization throws.
 */
package com.cylarix.cylarix.repositories.programs.local

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cylarix.cylarix.network2.SectionRewardV3
import com.cylarix.cylarix.repositories.programs.DataSource
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection

import timber.log.Timber

class ProgramsRoomConverters {

    /**
     * Reads the stored name back; enumValueOf throws IllegalArgumentException for a name that no
     * ProgramState constant has, such as a row written before a constant was renamed.
     */
    @TypeConverter
    fun toProgramState(value: String) = enumValueOf<ProgramState>(value)

    /**
     * Storing the name rather than the ordinal means that reordering constants keeps existing rows
     * readable, while renaming a constant does not.
     */
    @TypeConverter
    fun fromProgramState(value: ProgramState) = value.name

    @TypeConverter
    fun toDataSource(value: String) = enumValueOf<DataSource>(value)

    /**
     * Same name-based rule as for ProgramState.
     */
    @TypeConverter
    fun fromDataSource(value: DataSource) = value.name

    // Gson needs a TypeToken to keep the generic element type of the list
    @TypeConverter
    fun stubSectionListFromString(value: String): ArrayList<StubSection> {
        // Starts as an empty list, so a caught parse error still returns an empty ArrayList
        // instead of throwing.
        var safeListOfIntegers: ArrayList<StubSection> = ArrayList()
        try {
            val listType = object : TypeToken<ArrayList<StubSection?>?>() {}.type
            safeListOfIntegers = Gson().fromJson(value, listType)
        } catch (e: Exception) {
            Timber.d("StubSectionListFromString error: " + e.localizedMessage)
            // Logging the raw column text helps find the row that failed to parse.
            Timber.d("value: " + value)
        }
        return safeListOfIntegers
    }

    @TypeConverter
    fun stringFomStubSectionArrayList(list: ArrayList<StubSection>?): String? {
        // If toJson throws, the caller receives this empty string instead of an exception.
        var retVal = ""
        try {
            val gson = Gson()
            retVal = gson.toJson(list)
        } catch (e: Exception) {
            Timber.d("stringFomStubSectionArrayList error: " + e.localizedMessage)
        }
        return retVal

    }


    @TypeConverter
    fun sectionRewardV3ListFromString(value: String): ArrayList<SectionRewardV3> {
        // Same pattern as stubSectionListFromString, with SectionRewardV3 as the element type.
        var safeListOfIntegers: ArrayList<SectionRewardV3> = ArrayList()
        try {
            val listType = object : TypeToken<ArrayList<SectionRewardV3?>?>() {}.type
            safeListOfIntegers = Gson().fromJson(value, listType)
        } catch (e: Exception) {
            Timber.d("SectionRewardV3ListFromString error: " + e.localizedMessage)
            Timber.d("value: " + value)
        }
        return safeListOfIntegers
    }

    @TypeConverter
    fun stringFomSectionRewardV3ArrayList(list: ArrayList<SectionRewardV3>?): String? {
        var retVal = ""
        try {
            val gson = Gson()
            retVal = gson.toJson(list)
        } catch (e: Exception) {
            Timber.d("stringFomSectionRewardV3ArrayList error: " + e.localizedMessage)
        }
        return retVal

    }



    @TypeConverter
    fun stubProgramListFromString(value: String): ArrayList<StubProgram> {
        // Same pattern again, with StubProgram as the element type.
        var safeListOfIntegers: ArrayList<StubProgram> = ArrayList()
        try {
            val listType = object : TypeToken<ArrayList<StubProgram?>?>() {}.type
            safeListOfIntegers = Gson().fromJson(value, listType)
        } catch (e: Exception) {
            Timber.d("StubProgramListFromString error: " + e.localizedMessage)
            Timber.d("value: " + value)
        }
        return safeListOfIntegers
    }

    @TypeConverter
    fun stringFomStubProgramArrayList(list: ArrayList<StubProgram>?): String? {
        var retVal = ""
        try {
            val gson = Gson()
            retVal = gson.toJson(list)
        } catch (e: Exception) {
            Timber.d("stringFomStubProgramArrayList error: " + e.localizedMessage)
        }
        return retVal

    }

}
