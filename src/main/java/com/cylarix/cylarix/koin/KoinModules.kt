package com.cylarix.cylarix.koin

/** Every Koin module the app starts with; each area adds its module here (one line). */
val koinModules = listOf(
    networkingModule,
    coreModule,
    boardsModule,
    devicesModule,
    coachModule,
    quickTrackModule,
    universityModule,
    fitnessModule,
    calendarModule,
    rewardsModule,
    youModule,
    loginModule,
    mainModule,
    challengeDetailModule,
)
