/*
 * Room access to StubPlanYear rows. insert replaces the row with the same userId, deleteAll clears
 * every user's row, and getStubPlanYear returns null when the user has none.
 */
package com.cylarix.cylarix.repositories.programs.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cylarix.cylarix.repositories.programs.StubPlanYear

@Dao
interface ProgramsDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(stubPlanYear: StubPlanYear): Long

    @Query("DELETE FROM StubPlanYear")
    fun deleteAll()

    @Query("SELECT * FROM StubPlanYear where userId = :userId")
    fun getStubPlanYear(userId: String): StubPlanYear?
}
