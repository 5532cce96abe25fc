/*
 * Declares a Room database whose only entity is RewardSystem2, reached through rewardSystemDao.
 */
package com.cylarix.cylarix.repositories.rewards.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cylarix.cylarix.network2.RewardSystem2

/** The reward system's local cache; RewardSystemDatabase_Impl holds its schema. */
@Database(entities = [RewardSystem2::class], version = 1723, exportSchema = false)
abstract class RewardSystemDatabase : RoomDatabase() {
    abstract fun rewardSystemDao(): RewardSystemDAO
}
