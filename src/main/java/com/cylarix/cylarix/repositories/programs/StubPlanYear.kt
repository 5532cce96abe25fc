package com.cylarix.cylarix.repositories.programs

/**
 * The user's current (and next) plan year with its sections and their programs. Stored in the
 * programs cache (ProgramsDatabase, table StubPlanYear, one row per userId).
 */
data class StubPlanYear(
    val userId: String,
    val currentPlanYearId: String,
    val currentPlanYearSections: ArrayList<StubSection>,
    val nextPlanYearId: String?,
    val nextPlanYearSections: ArrayList<StubSection>?,
    val dataSource: DataSource,
    val allDataAvailable: Boolean,
    val startDate: String?,
    val currentPlanYearKeyId: String?
)
