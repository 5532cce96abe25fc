/*
 * Defines the app-wide data layer. Each feature has a Room database, a local source over its DAO,
 * a remote source, a repository joining the two, and a presenter on top. Every entry is a single:
 * it is created on first request and then shared by all screens.
 */
package com.cylarix.cylarix.koin

import androidx.room.Room
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.authentication.AuthenticationPresenter
import com.cylarix.cylarix.repositories.authentication.remote.AuthenticateV3RemoteDataSource
import com.cylarix.cylarix.repositories.programs.ProgramsPresenter
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.repositories.programs.local.ProgramsDatabase
import com.cylarix.cylarix.repositories.programs.local.ProgramsLocalDataSource
import com.cylarix.cylarix.repositories.programs.remote.ProgramsRemoteDataSource
import com.cylarix.cylarix.repositories.rewards.RewardSystemPresenter
import com.cylarix.cylarix.repositories.rewards.RewardSystemRepository
import com.cylarix.cylarix.repositories.rewards.local.RewardSystemDatabase
import com.cylarix.cylarix.repositories.rewards.local.RewardSystemLocalDataSource
import com.cylarix.cylarix.repositories.rewards.remote.RewardSystemRemoteDataSource
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubPresenter
import com.cylarix.cylarix.repositories.trackerStubs.TrackerStubRepository
import com.cylarix.cylarix.repositories.trackerStubs.local.TrackerStubDatabase
import com.cylarix.cylarix.repositories.trackerStubs.local.TrackerStubLocalDataSource
import com.cylarix.cylarix.repositories.trackerStubs.remote.TrackerStubRemoteDataSource
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** Repositories with their local caches (Room) and remote sources, and the presenters. */
val coreModule = module {
    // Authentication and app data
    single { AuthenticateV3RemoteDataSource(get()) }
    // get() calls are resolved when an instance is first built, so the order of definitions here
    // does not matter. A type with no definition fails only at that point.
    single { AuthenticateV3Repository(get()) }
    single { AuthenticationPresenter(get()) }
    single { AppDataRepository(androidContext()) }

    // Plan years, sections and programs
    single {
        // With the destructive fallback, a schema version change that has no migration makes Room
        // drop and recreate the tables, and this cached data is lost.
        Room.databaseBuilder(androidContext(), ProgramsDatabase::class.java, "programs_database")
            .fallbackToDestructiveMigration().build()
    }
    // The explicit type picks the database whose DAO is needed.
    single { ProgramsLocalDataSource(get<ProgramsDatabase>().programsDao()) }
    single { ProgramsRemoteDataSource(get()) }
    single { ProgramsRepository(get(), get()) }
    single { ProgramsPresenter(get()) }

    // Reward system
    single {
        // Each feature has its own database file, so one feature's destructive migration leaves
        // the other caches intact.
        Room.databaseBuilder(androidContext(), RewardSystemDatabase::class.java, "reward_system_database")
            .fallbackToDestructiveMigration().build()
    }
    single { RewardSystemLocalDataSource(get<RewardSystemDatabase>().rewardSystemDao()) }
    single { RewardSystemRemoteDataSource(get()) }
    single { RewardSystemRepository(get(), get()) }
    single { RewardSystemPresenter(get()) }

    // Tracker-stub catalogue
    single {
        Room.databaseBuilder(androidContext(), TrackerStubDatabase::class.java, "tracker_stub_database")
            .fallbackToDestructiveMigration().build()
    }
    single { TrackerStubLocalDataSource(get<TrackerStubDatabase>().trackerStubDao()) }
    single { TrackerStubRemoteDataSource(get()) }
    single { TrackerStubRepository(get(), get()) }
    single { TrackerStubPresenter(get()) }
}
