/*
 * Lists every signal a BasicEvent can carry, grouped by feature in the comments below. Subscribers
 * receive every BasicEvent and pick theirs by comparing eventType with one constant. A new
 * constant therefore reaches no one until some subscriber checks for it, and renaming one means
 * changing every place that posts or compares it.
 */
package com.cylarix.cylarix.view3

/**
 * What a BasicEvent tells its subscribers.
 */
enum class EventType {
    // HRA
    EVENT_HRA_VALUE_CHANGED,
    EVENT_HRA_RESULTS_REFRESH,
    OnHraCheckSuccess,
    OnHraCheckFailure,
    EVENT_FOREGROUND_APP,

    // Registration and profile
    EVENT_REGISTRATION_VALUE_CHANGED,
    EVENT_REGISTRATION_EMAIL_CHANGED,
    /**
     * AccountProfileActivity answers this by setting its Update button enabled from the adapter's
     * canUpdate().
     */
    EVENT_USER_PROFILE_VALUE_CHANGED,

    // Programs and trackers
    EnableChallengeJoinButton,
    EVENT_V3_PROGRAM_QUIT_CONFIRMED,
    EVENT_V3_CHALLENGE_QUIT,
    EVENT_V3_EVENT_QUIT,
    EVENT_V3_REFRESH_TRACKERS,
    EVENT_V3_REFRESH_PROGRAM_DETAIL,
    EVENT_V3_FINISH_PROGRAM_DETAIL,
    EVENT_UPDATE_TRACKERS,
    EVENT_TOGGLE_SESSIONS,
    AlternativeChallengeCompleted,
    AlternativeChallengeIncomplete,
    DismissFitnessQuickTrackDialog,
    DismissMultiFitnessQuickTrackDialog,
    CloseAddFitnessEntry,
    Team_Change,
    Bookmark_Added,
    Bookmark_Removed,

    // Self report
    SelfReportCompleted_NoApproval,
    SelfReportCompleted_RequiresApproval,
    SelfReportShowLoadingIndicator,
    SelfReportHideLoadingIndicator,
    SelfReportSubmissionSuccessful,
    SelfReport_Camera_Permissions_Denied,

    // Home
    ShowOnetimePopupOnHomepage,

    // Devices
    GFitButton,
    Belnovel_subscribeToGoogleFitAndFetchHistory,
    Belnovel_requestActivityRecognitionPermission,
}
