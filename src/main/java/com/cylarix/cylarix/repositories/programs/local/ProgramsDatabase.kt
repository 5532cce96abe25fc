/*
 * Declares a Room database with StubPlanYear as its only entity and ProgramsRoomConverters for
 * columns that are not plain values; programsDao is its only access point.
 */
package com.cylarix.cylarix.repositories.programs.local

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.cylarix.cylarix.repositories.programs.StubPlanYear

/** The programs' local cache (ProgramsDatabase_Impl is the generated code, kept by hand). */
@Database(entities = [StubPlanYear::class], version = 1723, exportSchema = false)
@TypeConverters(ProgramsRoomConverters::class)
abstract class ProgramsDatabase : RoomDatabase() {
    abstract fun programsDao(): ProgramsDAO
}
