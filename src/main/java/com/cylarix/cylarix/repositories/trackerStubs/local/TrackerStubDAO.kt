/*
 * Room queries over the cached TrackerStub table: a bulk insert, a full wipe, a read of every row,
 * and a lookup of one row by TrackerId.
 */
package com.cylarix.cylarix.repositories.trackerStubs.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cylarix.cylarix.network2.TrackerStub

@Dao
interface TrackerStubDAO {
    /**
     * With REPLACE, inserting a row whose key already exists overwrites that row instead of
     * failing. The returned list holds the row ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(result: List<TrackerStub>): List<Long>

    @Query("DELETE FROM TrackerStub")
    fun deleteAll()

    @Query("SELECT * FROM TrackerStub")
    fun getTrackerStubs(): List<TrackerStub>

    /**
     * Returns null when no row matches. Only the id is matched here.
     */
    @Query("SELECT * FROM TrackerStub where TrackerId = :trackerId")
    fun getTrackerStub(trackerId: String): TrackerStub?
}
