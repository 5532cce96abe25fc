package com.cylarix.cylarix.repositories.programs

/** Plan-year answers for the Java screens, from what ProgramsRepository holds in memory. */
class ProgramsPresenter(val programsRepository: ProgramsRepository) {

    /** The current plan year's personal section, or null when none is loaded. */
    fun getPersonalSection(): StubSection? =
        programsRepository.getCachedStubPlanYear()?.currentPlanYearSections?.firstOrNull { it.isPersonal }
}
