/*
 * A Room database with the single TrackerStub table, through which callers reach its DAO.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cylarix.cylarix.network2.TrackerStub

/** The tracker-stub catalogue's local cache; TrackerStubDatabase_Impl holds its schema. */
@Database(entities = [TrackerStub::class], version = 1723, exportSchema = false)
abstract class TrackerStubDatabase : RoomDatabase() {
    /**
     * Room supplies the implementation; callers take the DAO from a built database instance.
     */
    abstract fun trackerStubDao(): TrackerStubDAO
}
