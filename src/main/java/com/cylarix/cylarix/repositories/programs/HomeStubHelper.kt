/*
 * Turns v3 network responses (plan years, sections, and program lists for the Current, Available
 * and Completed states) into StubPlanYear, StubSection and StubProgram models, and flattens
 * sections into DataItem lists for the home screen. v3ToStubs is the entry point. It builds the
 * current year's sections, and the next year's if there is one, through v3ToStubsPerYear, which
 * calls v3ToStubsPerSectionState for each section to fill its three state lists. After building,
 * v3ToStubs writes counters and flags into the singleton's mutable fields, which
 * getRequiredNotificationType reads later, so v3ToStubs must run first for the notification to
 * reflect the latest data. A parallel set of helpers maps the older network1 V3Program onto the
 * same StubProgram.
 */
package com.cylarix.cylarix.repositories.programs

import com.cylarix.cylarix.network2.GetProgramsResponse
import com.cylarix.cylarix.network2.PlanYearsResponse
import com.cylarix.cylarix.network2.ProgramDateStatusEnum
import com.cylarix.cylarix.network2.ProgramSubTypeEnum
import com.cylarix.cylarix.network2.RewardSystem2
import com.cylarix.cylarix.network2.RewardSystemType
import com.cylarix.cylarix.network2.V3Program
import com.cylarix.cylarix.network2.v3ChallengeAction
import com.cylarix.cylarix.network2.v3ChallengeBannerType
import com.cylarix.cylarix.util2.AuthTokenHelper
import com.cylarix.cylarix.view3.home.DataItem

import timber.log.Timber

/**
 * The fields below live on a singleton, so each v3ToStubs call overwrites what the previous call
 * left. Fields whose update is skipped keep their old values.
 */
object HomeStubHelper {
    /**
     * Set true when the current year's required sections hold any Current or Available program. It
     * is only recomputed when all five responses are non-null.
     */
    var requiredChallengesExist = false
    /**
     * Set true when a required section of the current year holds a Completed-state program whose
     * progressPercent is below 100.
     */
    var cannotCompleteRequired = false
    /**
     * Counts programs in the completed response whose Progress is at least 100, across every
     * section and plan year in that response. It is left untouched when the completed response is
     * null.
     */
    var totalCompletedChallenges = 0
    /**
     * Number of Completed-state programs in the current year's required sections, counted whatever
     * their percent.
     */
    var requiredCompletedChallenges = 0

    /**
     * The available and completed responses may be null. A null one produces empty lists for that
     * state and clears allDataAvailable, so callers can tell partial data from full data.
     */
    fun v3ToStubs(planYearsResponse: PlanYearsResponse,
                  getSectionsResponse: com.cylarix.cylarix.network2.SectionsResponse,
                  getCurrentResponse: GetProgramsResponse,
                  getAvailableResponse: GetProgramsResponse?,
                  getCompletedResponse: GetProgramsResponse?
    ): StubPlanYear {

        val currentPlanYearId = planYearsResponse.data.current.id
        // One list serves both plan years. Programs are matched to sections by SectionId, so the
        // sections chosen for a year decide which programs land in it.
        val stateResponses = listOf(
            StateResponse(ProgramState.Current, getCurrentResponse),
            StateResponse(ProgramState.Available, getAvailableResponse),
            StateResponse(ProgramState.Completed, getCompletedResponse)
        )
        val currentPlanYearSections = v3ToStubsPerYear(currentPlanYearId, getSectionsResponse, stateResponses)

        // an empty next plan year id counts as no next plan year
        val nextPlanYearId = planYearsResponse.data.next?.id?.takeIf { it.isNotEmpty() }

        // Returns null rather than an empty list when there is no next year, so StubPlanYear can
        // tell "no next year" from "next year with no sections".
        fun getNextPlanYearSections(): ArrayList<StubSection>? {
            return if (nextPlanYearId.isNullOrEmpty()) {
                null
            } else {
                v3ToStubsPerYear(nextPlanYearId, getSectionsResponse, stateResponses)
            }
        }

        val allDataAvailable = getAvailableResponse != null && getCompletedResponse != null

        val stubPlanYear = StubPlanYear(
            AuthTokenHelper.getUserId(),
            currentPlanYearId,
            currentPlanYearSections,
            nextPlanYearId,
            getNextPlanYearSections(),
            DataSource.API,
            allDataAvailable,
            planYearsResponse.data.current.startDate,
            planYearsResponse.data.current.planYearKeyId
        )

        // Only Progress is read here, not GroupProgress. Example: completed programs with percents
        // 100, 50 and no Progress give a count of 1.
        if (getCompletedResponse != null) {
            totalCompletedChallenges = getCompletedResponse.data.filter { program ->
                program.Progress != null
            }.filter { program ->
                program.Progress!!.percent >= 100
            }.size
        }

        // This must run after stubPlanYear is built, because it reads the current year's sections
        // from it rather than from the raw responses.
        setRequiredChallengeVariables(planYearsResponse, getSectionsResponse, getCurrentResponse, getAvailableResponse, getCompletedResponse, stubPlanYear)

        return stubPlanYear
    }

    private fun setRequiredChallengeVariables(
        planYearsResponse: PlanYearsResponse?,
        getSectionsResponse: com.cylarix.cylarix.network2.SectionsResponse?,
        getCurrentResponse: GetProgramsResponse?,
        getAvailableResponse: GetProgramsResponse?,
        getCompletedResponse: GetProgramsResponse?,
        stubPlanYear: StubPlanYear
    ) {
        // If any response is missing, the method returns before touching the fields, so the flags
        // keep whatever the previous call set.
        if (planYearsResponse == null || getSectionsResponse == null || getCurrentResponse == null || getAvailableResponse == null || getCompletedResponse == null) {
            return
        }

        val requiredSections = stubPlanYear.currentPlanYearSections.filter { stubSection ->
            stubSection.isRequired
        }

        // getPrograms can return null for a state. filterNotNull drops those sections before
        // flattening.
        val requiredCompletedPrograms = requiredSections.map { stubSection ->
            stubSection.getPrograms(ProgramState.Completed)
        }.filterNotNull().flatten()
        requiredCompletedChallenges = requiredCompletedPrograms.size

        // Example: a required section whose Completed list has programs at 100 and 80 percent.
        // requiredCompletedChallenges becomes 2, this list holds one program, and
        // cannotCompleteRequired becomes true.
        val requiredInProgressPrograms = requiredCompletedPrograms.filter { stubProgram ->
            stubProgram.progressPercent < 100f
        }

        val requiredAvailablePrograms = requiredSections.map { stubSection ->
            stubSection.getPrograms(ProgramState.Available)
        }.filterNotNull().flatten()

        val requiredCurrentPrograms = requiredSections.map { stubSection ->
            stubSection.getPrograms(ProgramState.Current)
        }.filterNotNull().flatten()

        // Completed programs do not count here. Only work still open in the Current or Available
        // state marks required challenges as outstanding.
        requiredChallengesExist = (requiredCurrentPrograms.size + requiredAvailablePrograms.size) > 0

        cannotCompleteRequired = requiredInProgressPrograms.isNotEmpty()
    }

    /**
     * The order of the when branches sets precedence: cannotCompleteRequired wins even when
     * requiredChallengesExist is also true.
     */
    fun getRequiredNotificationType(): RequiredNotificationType {
        return when {
            cannotCompleteRequired -> RequiredNotificationType.YouAreScrewed
            requiredChallengesExist -> RequiredNotificationType.MissingRequiredChallenges
            else -> RequiredNotificationType.None
        }
    }

    /**
     * Same precedence as the overload above, except that a null reward system, or one of type
     * None, always yields None whatever the flags say.
     */
    fun getRequiredNotificationType(rewardsSystem: RewardSystem2?): RequiredNotificationType {
        val rewardsNone =  rewardsSystem == null || rewardsSystem.typeEnum == RewardSystemType.None
        if (rewardsNone) {
            return RequiredNotificationType.None
        }

        return when {
            cannotCompleteRequired -> RequiredNotificationType.YouAreScrewed
            requiredChallengesExist -> RequiredNotificationType.MissingRequiredChallenges
            else -> RequiredNotificationType.None
        }
    }

    /**
     * Any exception while building sections is logged and turned into an empty list, so the caller
     * receives no sections instead of a crash.
     */
    fun v3ToStubsPerYear(planYearId: String,
                         getSectionsResponse: com.cylarix.cylarix.network2.SectionsResponse,
                         stateResponses: List<StateResponse>
    ): ArrayList<StubSection> {
        return try {
            // Sections of other plan years are dropped, and the rest are ordered by sortOrder. A
            // null name or description becomes an empty string.
            val stubSections = getSectionsResponse.data.filter {
                it.planYearId == planYearId
            }.sortedBy { it.sortOrder }.map { section ->
                StubSection(
                    section.id,
                    section.name ?: "",
                    section.description ?: "",
                    section.sortOrder,
                    "TBD: 100/200 points",
                    section.isPersonal,
                    section.isRequired,
                    section.rewards,
                    arrayListOf(), arrayListOf(), arrayListOf())
            }
            // Sort orders are collected from every section of every plan year, keyed by program
            // id. If an id appears twice, the later section's value wins.
            val programSortOrders = getProgramSortOrders(getSectionsResponse)

            stubSections.forEach { stubSection ->
                val perSectionStateMap = v3ToStubsPerSectionState(
                    stubSection.id,
                    stateResponses,
                    programSortOrders
                )
                // The map only has keys for the states listed in stateResponses. A state missing
                // from that list is passed to setPrograms as null, while a null response gives an
                // empty list.
                stubSection.setPrograms(ProgramState.Current, perSectionStateMap[ProgramState.Current])
                stubSection.setPrograms(ProgramState.Available, perSectionStateMap[ProgramState.Available])
                stubSection.setPrograms(ProgramState.Completed, perSectionStateMap[ProgramState.Completed])
            }
            ArrayList(stubSections)
        }catch (ex: Exception){
            Timber.d("v3ToStubsPerYear Error: ${ex.message}")
            arrayListOf()
        }
    }

    fun getProgramSortOrders(getSectionsResponse: com.cylarix.cylarix.network2.SectionsResponse): HashMap<String, Int> {
        val hashMap = HashMap<String, Int>()
        // Sections whose program list is null or empty contribute nothing.
        getSectionsResponse.data.forEach { section ->
            val programStubs = section.programs
            if (!programStubs.isNullOrEmpty()) {
                programStubs.forEach { stub ->
                    hashMap[stub.id] = stub.sortOrder
                }
            }
        }
        return hashMap
    }

    fun v3ToStubsPerSectionState(sectionId: String,
                                 stateResponses: List<StateResponse>,
                                 programSortOrders: HashMap<String, Int>
    ): HashMap<ProgramState, ArrayList<StubProgram>> {
        val stubPrograms = HashMap<ProgramState, ArrayList<StubProgram>>()

        // A program whose conversion throws is logged and dropped through mapNotNull. The rest of
        // the section still converts.
        stateResponses.forEach { stateResponse ->
            if(stateResponse.response == null)
                stubPrograms[stateResponse.state] = arrayListOf()
            else {
                val programs =
                    stateResponse.response.data.filter { it.SectionId == sectionId }.mapNotNull { program ->
                        try {
                        val (progressPercent, progressString) = v3ToStubsGetProgress(program)
                        val earnedPoints = program.CurrencyEarned ?: 0f
                        val totalPossiblePoints = program.TotalPossibleCurrency ?: 0f

                        // Programs with no entry in the sections' program lists default to 0, so
                        // they sort ahead of any positive sortOrder.
                        val sortOrder = programSortOrders.getOrDefault(program.Id, 0)
                        val permissions = program.Permissions ?: arrayListOf()
                        // An action of type "None" marks the program with the "WebOnly"
                        // permission.
                        if (program.Action?.type == "None") {
                            permissions.add("WebOnly")
                        }
                        getStubProgram(program, earnedPoints, totalPossiblePoints, progressString, progressPercent, sortOrder, permissions)
                        } catch (ex: Exception) {
                            Timber.d("v3ToStubsPerSectionState Error: ${ex.message}")
                            null
                        }
                    }.sortedBy { it.sortOrder }
                stubPrograms[stateResponse.state] = ArrayList(programs)
            }
        }
        return stubPrograms
    }

    /**
     * The sub-type enum fills two separate StubProgram parameters. The bookmark flag is true
     * exactly when BookmarkDate is non-null.
     */
    fun getStubProgram(
        program: com.cylarix.cylarix.network2.V3Program,
        currencyEarned: Float,
        totalPossibleCurrency: Float,
        progressString: String,
        progressPercent: Float,
        sortOrder: Int,
        permissions: ArrayList<String>
    ): StubProgram {

        return StubProgram(
            program.Id,
            program.OwnerId,
            program.Name,
            currencyEarned,
            totalPossibleCurrency,
            progressString,
            progressPercent,
            v3ToStubsGetBanner(program),
            program.IsPersonal,
            sortOrder,
            program.StartDate,
            program.EndDate,
            program.getProgramSubTypeEnum(),
            program.getProgramSubTypeEnum(),
            program.TrackerIds,
            permissions,
            program.getProgramDateStatusEnum(),
            program.Action,
            program.Features,
            program.ProgramType,
            program.BookmarkDate != null,
            program.status)
    }

    /**
     * Maps the older network1 model onto the same StubProgram. The !! on challengeId, ownerId and
     * name throws when any of them is null. The action is rebuilt as a network2 v3ChallengeAction
     * from its type, text and message.
     */
    fun getStubProgramForOldV3(
        program: com.cylarix.cylarix.network1.v3Challenges.V3Program,
        currencyEarned: Float,
        totalPossibleCurrency: Float,
        progressString: String,
        progressPercent: Float,
        sortOrder: Int,
        permissions: ArrayList<String>
    ): StubProgram {

        return StubProgram(
            program.challengeId!!,
            program.ownerId!!,
            program.name!!,
            currencyEarned,
            totalPossibleCurrency,
            progressString,
            progressPercent,
            oldV3ToStubsGetBanner(program),
            program.isPersonal,
            sortOrder,
            program.startDate,
            program.endDate,
            getProgramSubTypeEnum(program),
            getProgramSubTypeEnum(program),
            program.trackerIds,
            permissions,
            getProgramDateStatusEnum(program),
            v3ChallengeAction(program.action.type, program.action.text, program.action.message),
            program.features,
            program.programType,
            program.bookmarkDate != null,
            program.status)
    }

    /**
     * A "SelfReportOutcome" action overrides any programSubType. Otherwise the string maps to its
     * enum, with "WeightLoss" becoming Weight. A null, empty or unrecognised value falls through
     * to Other, so "Steps" with a normal action yields Other.
     */
    private fun getProgramSubTypeEnum(program: com.cylarix.cylarix.network1.v3Challenges.V3Program): ProgramSubTypeEnum {
        if (program.action.type == "SelfReportOutcome") {
            return ProgramSubTypeEnum.AlternativeChallenge
        }
        if (!program.programSubType.isNullOrEmpty()) {
            if (program.programSubType == "YesNo") {
                return ProgramSubTypeEnum.YesNo
            }
            if (program.programSubType == "Count") {
                return ProgramSubTypeEnum.Count
            }
            if (program.programSubType == "SelfReport") {
                return ProgramSubTypeEnum.SelfReport
            }
            if (program.programSubType == "Fitness") {
                return ProgramSubTypeEnum.Fitness
            }
            if (program.programSubType == "Tracking") {
                return ProgramSubTypeEnum.Tracking
            }
            if (program.programSubType == "WeightLoss") {
                return ProgramSubTypeEnum.Weight
            }
        }

        return ProgramSubTypeEnum.Other
    }
    /**
     * Any value other than the three known strings, including null or empty, maps to Unknown.
     */
    private fun getProgramDateStatusEnum(program: com.cylarix.cylarix.network1.v3Challenges.V3Program): ProgramDateStatusEnum {
        if (!program.programDateStatus.isNullOrEmpty()) {
            return when (program.programDateStatus) {
                "PriorToStart" -> ProgramDateStatusEnum.PriorToStart
                "Started" -> ProgramDateStatusEnum.Started
                "Ended" -> ProgramDateStatusEnum.Ended
                else -> ProgramDateStatusEnum.Unknown
            }
        }
        else return ProgramDateStatusEnum.Unknown
    }

    /**
     * Pairs a ProgramState with its response. A null response means that state's data was not
     * fetched.
     */
    data class StateResponse (
        val state: ProgramState,
        val response: GetProgramsResponse?
    )

    /**
     * Old-model programs get no section ordering: sortOrder is fixed at 0. The "WebOnly" rule
     * matches the one in v3ToStubsPerSectionState.
     */
    fun oldV3ProgramToStubProgram(v3Program: com.cylarix.cylarix.network1.v3Challenges.V3Program): StubProgram {
        val (progressPercent, progressString) = oldV3ToStubsGetProgress(v3Program)
        val earnedPoints = v3Program.currencyEarned ?: 0f
        val totalPossiblePoints = v3Program.totalPossibleCurrency ?: 0f

        val sortOrder = 0
        val permissions = v3Program.permissions ?: arrayListOf()
        if (v3Program.action?.type == "None") {
            permissions.add("WebOnly")
        }
        return getStubProgramForOldV3(v3Program, earnedPoints, totalPossiblePoints, progressString, progressPercent, sortOrder, permissions)
    }

    /**
     * A Standard banner uses only the image url, and its !! throws when url is null. Inside
     * v3ToStubsPerSectionState that exception drops the program. Other types carry colours and an
     * icon instead.
     */
    fun v3ToStubsGetBanner(program: V3Program): StubBannerInfo {
        if (program.Banner.type_2 == v3ChallengeBannerType.Standard) {
            return StubBannerInfo(program.Banner.url!!)
        } else {
            return StubBannerInfo(
                program.Banner.backgroundColor,
                program.Banner.textColor,
                program.Banner.iconUrl
            )
        }
    }

    /**
     * The old model picks the Standard layout by comparing banner.text with "Standard" rather than
     * checking a type field.
     */
    private fun oldV3ToStubsGetBanner(program: com.cylarix.cylarix.network1.v3Challenges.V3Program): StubBannerInfo {
        if (program.banner.text == "Standard") {
            return StubBannerInfo(program.banner.url!!)
        } else {
            return StubBannerInfo(
                program.banner.backgroundColor,
                program.banner.textColor,
                program.banner.iconUrl
            )
        }
    }

    /**
     * Group programs report GroupProgress and others report Progress. When the chosen one is null
     * the result is 0f with an empty display string.
     */
    fun v3ToStubsGetProgress(program: V3Program): Pair<Float, String> {
        val progress = if (program.isGroup()) {
            program.GroupProgress
        } else {
            program.Progress
        }

        return if (progress != null) {
            Pair(progress.percent.toFloat(), progress.display)
        } else {
            Pair(0f, "")
        }

    }

    fun oldV3ToStubsGetProgress(program: com.cylarix.cylarix.network1.v3Challenges.V3Program): Pair<Float, String> {
        val progress = if (program.isGroup()) {
            program.groupProgress
        } else {
            program.progress
        }

        return if (progress != null) {
            Pair(progress.percent.toFloat(), progress.display)
        } else {
            Pair(0f, "")
        }
    }

    /**
     * Each section not hidden by hideCurrentSection adds a header item followed by its programs
     * for the given state. A section with null programs still adds its header unless it is hidden.
     */
    fun sectionsToMixedList(
        sections: List<StubSection>,
        state: ProgramState,
    ): List<DataItem> {

        val data = ArrayList<DataItem>()

        for (section in sections) {
            if (hideCurrentSection(section, state)) {
                continue
            }

            data.add(DataItem.SectionItem(section))

            // to sort completed programs in reverse-date order
            if (state == ProgramState.Completed) {
                // For Completed, the items are collected first so they can be reordered by
                // endDate, latest first, before being appended after the header.
                val programItems = ArrayList<DataItem.ProgramItem>()
                section.getPrograms(state)?.forEach {
                    programItems.add(DataItem.ProgramItem(it))
                }
                // If sorting throws, the error is logged and the programs keep their original
                // sortOrder sequence.
                val sortedList = try {
                    ArrayList(programItems.sortedByDescending { it.program.endDate })
                } catch (ex: Exception){
                    Timber.d("Error sorting Completed Programs: ${ex.message}")
                    programItems
                }
                sortedList.forEach {
                    data.add(it)
                }
            } else {
                section.getPrograms(state)?.forEach {
                    data.add(DataItem.ProgramItem(it))
                }
            }

        }

        return data
    }

    /**
     * Nothing is hidden here: the header is added even when the section has no Available programs.
     */
    fun availableSectionToMixedList(
        section: StubSection
    ): List<DataItem> {
        val data = ArrayList<DataItem>()
        data.add(DataItem.SectionItem(section))
        section.getPrograms(ProgramState.Available)?.forEach {
            data.add(DataItem.ProgramItem(it))
        }

        return data
    }

    // hide "Current" section if empty
    fun hideCurrentSection(stubSection: StubSection,
                           state: ProgramState
    ): Boolean {
        // Completed hides a section whose Completed list is null or empty. For Current, a null
        // Available list hides the section only when Current is empty. A non-empty Current always
        // shows it. Otherwise the section hides only when Available has size 0. Example: Current
        // empty and Available holding one program gives false, so the section is shown. Any other
        // state never hides.
        return if (state == ProgramState.Completed) {
            // hide empty completed section
            stubSection.getPrograms(ProgramState.Completed).isNullOrEmpty()
        } else if (state == ProgramState.Current) {
            when {
                // only hide if current and available are empty
                stubSection.getPrograms(ProgramState.Available) == null -> {
                    stubSection.getPrograms(ProgramState.Current).isNullOrEmpty()
                }
                stubSection.getPrograms(ProgramState.Current) != null && stubSection.getPrograms(ProgramState.Current)?.size!=0 -> {
                    false
                }
                else -> {
                    // Reached when Current is null or empty and Available is non-null, so the
                    // section shows only while Available still has programs.
                    stubSection.getPrograms(ProgramState.Available)?.size == 0
                }
            }
        } else {
            // other state
            false
        }
    }

}
