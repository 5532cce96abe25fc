/*
 * Room access to RewardSystem2 rows keyed by the usedId column. insert replaces on conflict,
 * delete removes one user's row, deleteAll removes every user's row, and the query returns null
 * when nothing matches.
 */
package com.cylarix.cylarix.repositories.rewards.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.cylarix.cylarix.network2.RewardSystem2

@Dao
interface RewardSystemDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(result: RewardSystem2): Long

    @Query("DELETE FROM RewardSystem2")
    fun deleteAll()

    @Query("DELETE FROM RewardSystem2 where usedId = :userId")
    fun delete(userId: String)

    @Query("SELECT * FROM RewardSystem2 where usedId = :userId")
    fun getRewardSystem2(userId: String): RewardSystem2?
}
