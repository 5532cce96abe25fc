/*
 * Backs a Compose screen for adding, editing or deleting one fitness tracker entry. It loads the
 * tracker stubs and a tracker definition, then builds a SnapshotStateList of FitnessFieldData with
 * one item per tracker field, pre-filled from the entry being edited. While the user types,
 * updateInputValue and updateValidationResult change those items. calculateFields derives steps,
 * distance, duration and calories from the intensity option's MET and mph and from the user's
 * weight, guarded by the four dirty flags. Submit, update and delete each call the tracker
 * service, then update challenge progress, then post EventBus events for the parent page. Every
 * change to the shared fields reaches the screen only through updateUIState, which copies them
 * into uiState.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.viewModelScope
import com.ixreria.cylarix.R
import com.cylarix.cylarix.application.CylaRixApplication
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network2.CreateTrackerEntryRequest
import com.cylarix.cylarix.network2.DeleteTrackerEntryRequest
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseDataValue
import com.cylarix.cylarix.network2.ProgressUpdateRequest
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.network2.TrackerEntryValueV2
import com.cylarix.cylarix.network2.TrackerField
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.network2.UpdateTrackerEntryRequest
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.util2.ValidationHelper
import com.cylarix.cylarix.util2.ValidationResult
import com.cylarix.cylarix.util2.ViewModelErrorHelper
import com.cylarix.cylarix.view1.trackerv3.TrackerEntryDetailBaseDialogV3
import com.cylarix.cylarix.view3.BaseViewModel
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.bookmarks.BookmarksRefreshHelper
import com.cylarix.cylarix.view4.challengeDetail.fitness.PopularFitnessHelper
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Collaborators arrive through the constructor; getAuthenticateResult from
 * authenticateV3Repository is read again on each operation that needs user units, weight or ids,
 * rather than being cached.
 */
class AddFitnessEntryViewModel(
    application: Application,
    private val cylaRixServiceKotlin: CylaRixServiceKotlinImpl,
    private val authenticateV3Repository: AuthenticateV3Repository,
    private val appDataRepository: AppDataRepository,
    private val programsRepository: ProgramsRepository
) : BaseViewModel(application) {

    /**
     * Single observable snapshot for the screen; the mutable fields below are copied into it by
     * updateUIState, and resetData sets it back to this same empty value.
     */
    var uiState by mutableStateOf(FitnessUIState(false, null, null, null, ""))

    // Distance unit label
    var distanceTypeString: String = ""

    @Synchronized
    fun updateUIState() {
        // The copy runs when the launched block executes, so it picks up whatever lists, tracker
        // and distance unit are current at that moment. @Synchronized guards only the launch.
        uiScope.launch {
            uiState = uiState.copy(
                listOfFitnessData = listOfFitnessData,
                trackerStubList = trackerStubList,
                tracker = tracker,
                distanceTypeString = distanceTypeString,
            )
        }
    }

    /**
     * Null until _getTracker finishes; every lookup below reaches it through ?. and finds fields
     * by lowercased name, so calls made before loading do nothing.
     */
    var listOfFitnessData: SnapshotStateList<FitnessFieldData>? = null

    /**
     * Stubs start loading as soon as the view model is created; the tracker itself loads only when
     * the screen calls getTracker.
     */
    init {
        getInitialData()
    }

    fun getInitialData() {
        viewModelScope.launch {
            _getTrackerStubs()
        }
    }

    /**
     * Clears only uiState; listOfFitnessData, tracker, trackerStubList and the dirty flags keep
     * their values, so the next updateUIState copies them back in.
     */
    fun resetData() {
        uiScope.launch {
            uiState = FitnessUIState(false, null, null, null, "")
        }
    }

    /**
     * Filled from the getTrackerStubs response data and exposed through uiState.trackerStubList.
     */
    var trackerStubList: ArrayList<TrackerStub>? = null

    /**
     * On failure the error goes to ViewModelErrorHelper and trackerStubList stays as it was, so
     * the UI keeps its last stubs or null.
     */
    private suspend fun _getTrackerStubs() {
        try {
            val response = cylaRixServiceKotlin.getTrackerStubs()
            trackerStubList = response.data
            updateUIState()
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting tracker stubs: ${ex.message}")
        }
    }

    // Current tracker
    var tracker: Tracker? = null

    /**
     * entryIdToEdit is null or empty for a new entry; currentTrackerDate must use the "MMMM d,
     * yyyy" pattern that getListOfFitnessFieldData parses.
     */
    fun getTracker(trackerId: String, currentTrackerDate: String, entryIdToEdit: String?) {
        viewModelScope.launch {
            _getTracker(trackerId, currentTrackerDate, entryIdToEdit)
        }
    }

    private suspend fun _getTracker(trackerId: String, currentTrackerDate: String, entryIdToEdit: String?) {
        try {
            // Without an authenticate result the method returns early, leaving tracker and the
            // field list unloaded.
            val authResult = authenticateV3Repository.getAuthenticateResult() ?: return
            tracker = cylaRixServiceKotlin.getTrackerDefinition(trackerId)
            // The value from getStubPlanYear is passed as the program assignment id when entries
            // are fetched.
            val currentProgramAssignmentId = programsRepository.getStubPlanYear()
            val trackerEntries = getTrackerEntries(
                authResult,
                cylaRixServiceKotlin,
                trackerId = trackerId,
                programAssignmentId = currentProgramAssignmentId,
            )

            // Built from the tracker fields of the definition just loaded; a tracker with no
            // fields yields an empty list, and a date string in another format throws into the
            // catch below.
            listOfFitnessData = getListOfFitnessFieldData(
                currentTrackerDate = currentTrackerDate,
                trackerEntries = trackerEntries,
                trackerFields = tracker?.data?.trackerFields,
                entryIdToEdit = entryIdToEdit
            )

            // While editing, all four dirty flags start as true, so the distance, steps and
            // calories auto-fill branches (and duration while durationIsDirty is set) do not
            // overwrite values the entry already holds.
            if(entryIdToEdit?.isNotEmpty() == true) {
                distanceIsDirty = true
                durationIsDirty = true
                stepsIsDirty = true
                caloriesIsDirty = true
            }

            // Only the exact string "Kilometers" selects the kilometre label; any other or missing
            // preference falls back to the lowercased miles string.
            val distanceTypeString = if (authResult.data?.user?.userDetails?.preferredUnits?.distanceUnits == "Kilometers") {
                CylaRixApplication.applicationContext?.resources?.getString(R.string.general_kilometers)
            } else CylaRixApplication.applicationContext?.resources?.getString(R.string.first_time_login_screen_miles)?.lowercase()

            // Set the distance type string
            this.distanceTypeString = distanceTypeString ?: ""

            updateUIState()
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting tracker: ${ex.message}")
        }
    }

    // Function to submit a new fitness tracker entry
    fun submitFitnessEntry(
        currentTrackerDate: String,
        challengeId: String,
        programSubType: String
    ) {
        viewModelScope.launch {
            _submitFitnessEntry(currentTrackerDate, challengeId, programSubType)
        }
    }

    /**
     * Creates a new entry dated currentTrackerDate from the current field inputs, then refreshes
     * progress and tells the parent page; any failure is logged and no events are posted, so the
     * screen stays open.
     */
    private suspend fun _submitFitnessEntry(
        currentTrackerDate: String,
        challengeId: String,
        programSubType: String
    ) {
        try {
            // With no tracker loaded the method returns before anything is marked dirty or sent.
            val trackerId = tracker?.data?.trackerId ?: return
            // Both refresh flags are set before the request, so they remain set even if the
            // request then throws.
            HomeRefreshHelper.setIsDirty()
            // Set BookmarksRefreshHelper
            BookmarksRefreshHelper.setRefreshNeeded(true)
            // Turns a display date such as "January 9, 2025" into the ISO form "2025-01-09" that
            // the create request's entryDate carries; a string that doesn't match the pattern
            // throws a DateTimeParseException into the catch.
            val currentDay = LocalDate.parse(
                currentTrackerDate,
                DateTimeFormatter.ofPattern("MMMM d, yyyy")
            ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))

            // Construct field value list
            val fieldValueList = ArrayList<TrackerEntryValueV2>()
            // One value per field in list order; fields the user never touched still go out, with
            // null display value and value.
            listOfFitnessData?.forEach {
                val displayValue = it.inputValue?.displayValue
                val fieldName = it.trackerField?.fieldName ?: ""
                val valueToSubmit = it.inputValue?.value
                fieldValueList.add(
                    TrackerEntryValueV2(displayValue, fieldName, valueToSubmit)
                )
            }

            // Store the popular fitness type for this challenge
            PopularFitnessHelper.setPopularFitnessType(appDataRepository, challengeId, trackerId)

            // The type is always "UserEntry", the same as in the update and delete requests.
            val createTrackerEntryRequest = CreateTrackerEntryRequest(
                entryDate = currentDay,
                type = "UserEntry",
                trackerId = trackerId,
                fieldValues = fieldValueList
            )
            // Progress is updated only after the create call returns; if createTrackerEntry
            // throws, neither progress nor the events happen.
            val response = cylaRixServiceKotlin.createTrackerEntry(createTrackerEntryRequest)
            // _updateProgress catches its own errors, so a failed progress call does not stop the
            // events below.
            _updateProgress(
                programId = challengeId, programSubType = programSubType
            )
            // Post back changed entry to be updated in parent page
            EventBus.getDefault().post(
                ChallengeDetailActivity.ChangedFitnessEntry(
                    response = response,
                    changedFitnessType = ChallengeDetailActivity.ChangedFitnessType.NewFitnessEntry,
                    trackerEntryId = response.data.id ?: ""
                )
            )
            // Posted last, after the change event, so the parent has the changed entry before this
            // screen is asked to close.
            EventBus.getDefault().post(BasicEvent(EventType.CloseAddFitnessEntry))
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error submitting fitness entry : ${ex.message}")
        }
    }

    fun updateFitnessEntry(
        trackerEntryId: String,
        challengeId: String,
        programSubType: String
    ) {
        viewModelScope.launch {
            _updateFitnessEntry(trackerEntryId, challengeId, programSubType)
        }
    }

    /**
     * Mirrors _submitFitnessEntry except that it sends trackerEntryId with no date, and the update
     * call also takes the tracker id.
     */
    private suspend fun _updateFitnessEntry(
        trackerEntryId: String,
        challengeId: String,
        programSubType: String
    ) {
        try {
            // Returns before any refresh flags are set when the tracker has not loaded.
            val trackerId = tracker?.data?.trackerId ?: return
            HomeRefreshHelper.setIsDirty()
            // Set BookmarksRefreshHelper
            BookmarksRefreshHelper.setRefreshNeeded(true)

            // Construct field value list
            val fieldValueList = ArrayList<TrackerEntryValueV2>()
            listOfFitnessData?.forEach {
                val displayValue = it.inputValue?.displayValue
                val fieldName = it.trackerField?.fieldName ?: ""
                val valueToSubmit = it.inputValue?.value
                fieldValueList.add(
                    TrackerEntryValueV2(displayValue, fieldName, valueToSubmit)
                )
            }

            // Store the popular fitness type for this challenge
            PopularFitnessHelper.setPopularFitnessType(appDataRepository, challengeId, trackerId)

            // No entry date is sent, so an update keeps the date stored with the existing entry.
            val updateTrackerEntryRequest = UpdateTrackerEntryRequest(
                id = trackerEntryId,
                type = "UserEntry",
                fieldValues = fieldValueList
            )
            // The event below passes the caller's trackerEntryId, not an id read from the
            // response.
            val response = cylaRixServiceKotlin.updateTrackerEntry(trackerId, updateTrackerEntryRequest)
            _updateProgress(
                programId = challengeId, programSubType = programSubType
            )
            // Post back changed entry to be updated in parent page
            EventBus.getDefault().post(
                ChallengeDetailActivity.ChangedFitnessEntry(
                    response = response,
                    changedFitnessType = ChallengeDetailActivity.ChangedFitnessType.UpdateFitnessEntry,
                    trackerEntryId = trackerEntryId
                )
            )
            EventBus.getDefault().post(BasicEvent(EventType.CloseAddFitnessEntry))
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error updating fitness entry: ${ex.message}")
        }
    }

    // delete a tracker entry
    fun deleteTrackerEntry(trackerEntryId: String, challengeId: String, programSubType: String) {
        viewModelScope.launch {
            _deleteTrackerEntry(trackerEntryId, challengeId, programSubType)
        }
    }

    /**
     * Needs no loaded tracker; deletion goes by entry id alone, and an empty id is still sent if
     * the caller passed one.
     */
    private suspend fun _deleteTrackerEntry(trackerEntryId: String, challengeId: String, programSubType: String) {
        try {
            // The delete body carries only the entry type string.
            val deleteTrackerEntryRequest = DeleteTrackerEntryRequest("UserEntry")
            cylaRixServiceKotlin.deleteTrackerEntry(trackerEntryId, deleteTrackerEntryRequest)
            _updateProgress(programId = challengeId, programSubType = programSubType)
            EventBus.getDefault().post(
                ChallengeDetailActivity.ChangedFitnessEntry(
                    response = null,
                    changedFitnessType = ChallengeDetailActivity.ChangedFitnessType.DeleteFitnessEntry,
                    trackerEntryId = trackerEntryId
                )
            )
            // go back
            EventBus.getDefault().post(BasicEvent(EventType.CloseAddFitnessEntry))
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error deleting tracker entry: ${ex.message}")
        }
    }

    /**
     * Saves the detail screen's entry: updates trackerEntryToEdit, or adds a new entry dated
     * trackerDate. onApiInProgress gets true before the request and false once it is done.
     */
    fun submitTrackerEntry(
        trackerEntryToEdit: GetTrackerEntriesResponseData?,
        challengeId: String,
        challengeType: String,
        trackerDate: String,
        onApiInProgress: (Boolean) -> Unit
    ) {
        // Runs on viewModelScope, so the whole sequence is cancelled with the view model.
        viewModelScope.launch {
            onApiInProgress(true)
            // A non-null entry means edit mode; its null id becomes an empty string rather than
            // switching to create.
            if (trackerEntryToEdit != null) {
                _updateFitnessEntry(trackerEntryToEdit.id ?: "", challengeId, challengeType)
            } else {
                _submitFitnessEntry(trackerDate, challengeId, challengeType)
            }
            // The private helpers catch their own exceptions, so this false is reported whether
            // the save worked or failed.
            onApiInProgress(false)
        }
    }

    /** Deletes the entry like deleteTrackerEntry, reporting progress; onComplete runs when it is done. */
    fun deleteTrackerEntry(
        deletedTrackerEntryId: String?,
        challengeId: String,
        challengeType: String,
        onApiInProgress: (Boolean) -> Unit,
        onComplete: () -> Unit
    ) {
        // Same flow as the other deleteTrackerEntry overload, plus progress callbacks and
        // completion.
        viewModelScope.launch {
            onApiInProgress(true)
            // A null id is sent as an empty string.
            _deleteTrackerEntry(deletedTrackerEntryId ?: "", challengeId, challengeType)
            onApiInProgress(false)
            // Called after the progress flag is cleared and even when the delete failed, because
            // the helper swallows its errors.
            onComplete()
        }
    }

    /**
     * Sends the user id and the authenticated entity id as the program assignment id, together
     * with programId and programSubType.
     */
    private suspend fun _updateProgress(programId: String, programSubType: String) {
        try {
            val authResult = authenticateV3Repository.getAuthenticateResult() ?: return
            // A missing user or entity throws here and lands in the catch, so no progress request
            // is sent.
            val userId = authResult.data.user!!.id
            val programAssignmentId = authResult.data.entity!!.id
            val progressRequest = ProgressUpdateRequest(
                programId,
                programAssignmentId,
                userId,
                programSubType
            )
            cylaRixServiceKotlin.updateProgress(progressRequest)
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Could not update")
        }
    }

    // Builds the field list for the tracker, pre-filled from the entry being edited
    private fun getListOfFitnessFieldData(
        currentTrackerDate: String,
        trackerEntries: ArrayList<GetTrackerEntriesResponseData>?,
        trackerFields: ArrayList<TrackerField>?,
        entryIdToEdit: String?,
    ): SnapshotStateList<FitnessFieldData> {
        // Throws DateTimeParseException for any other date format; _getTracker catches it and the
        // list stays unset.
        val fmt = DateTimeFormatter.ofPattern("MMMM d, yyyy")
        val date = LocalDate.parse(currentTrackerDate, fmt)

        // Get the updated object from the trackerEntries
        val trackerEntry = trackerEntries?.filter {
            // Narrows the entries to those whose entryDate falls on the same calendar day as the
            // screen date, as converted by DateUtil2.toDateNonHRA.
            DateUtil2.toDateNonHRA(it.entryDate) == date
        }?.firstOrNull {
            // The id must match entryIdToEdit and be non-empty, so a null or empty entryIdToEdit
            // never matches and the form starts blank.
            it.id == entryIdToEdit && !it.id.isNullOrEmpty()
        }

        // A new state list on each call, so loading replaces any earlier field list rather than
        // merging with it.
        val listOfFitnessData = SnapshotStateList<FitnessFieldData>()
        trackerFields?.forEach {
            // With no matching entry, or one with no values, every field gets null initial and
            // input values.
            if (trackerEntry?.values.isNullOrEmpty()) {
                listOfFitnessData.add(
                    FitnessFieldData(trackerField = it, initialValue = null, validationResult = null, inputValue = null)
                )
            } else {
                // Field names are matched case-insensitively; a field the entry does not contain
                // gives null here and is handled by the fallback below.
                var initialValue = trackerEntry?.values?.firstOrNull { value ->
                    value.fieldName.lowercase() == it.fieldName.lowercase()
                }
                if(initialValue?.value?.isNotEmpty() == true) {
                    // For intensity the stored value is an option's optionValue; the display value
                    // is swapped for that option's optionName, and it becomes null if no option
                    // matches.
                    if(it.fieldName.lowercase() == "intensity") {
                        // Show the name of the intensity option matching the stored value
                        val intensityOption = it.fieldOptions.firstOrNull { option ->
                            initialValue?.value == option.optionValue
                        }
                        initialValue = GetTrackerEntriesResponseDataValue(
                            displayValue = intensityOption?.optionName,
                            fieldName = it.fieldName,
                            value = initialValue?.value
                        )
                    }
                }
                // Fall back to the value when there is no display value
                if(initialValue?.displayValue.isNullOrEmpty()) {
                    // Example: a stored duration with value "30" and an empty display value
                    // becomes display "30"; a missing field becomes an object holding only the
                    // field name.
                    initialValue = GetTrackerEntriesResponseDataValue(
                        displayValue = initialValue?.value,
                        fieldName = it.fieldName,
                        value = initialValue?.value
                    )
                }
                // initialValue and inputValue start as the same object, so an untouched field
                // submits exactly what was loaded.
                listOfFitnessData.add(
                    FitnessFieldData(
                        trackerField = it,
                        initialValue = initialValue,
                        validationResult = null,
                        inputValue = initialValue
                    )
                )
            }
        }

        return listOfFitnessData
    }

    /**
     * The item whose field name matches, ignoring case, gets a new input value; an unknown field
     * name changes nothing but still refreshes uiState.
     */
    fun updateInputValue(fieldName: String, inputValue: String, displayValue: String) {
        val listOfFitnessData = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == fieldName.lowercase()
        }
        listOfFitnessData?.let {
            it.inputValue = GetTrackerEntriesResponseDataValue(
                displayValue = displayValue,
                fieldName = fieldName,
                value = inputValue
            )
            // Re-insert the same object so the state list registers the change
            this.listOfFitnessData?.add(it)
            // add appends a second reference and remove then drops the first occurrence, so the
            // item ends up last in the list while the list records a structural change.
            this.listOfFitnessData?.remove(listOfFitnessData)
        }
        updateUIState()
    }

    /**
     * Writes a computed value into one field and checks it against that field's validations; it
     * does not check or set dirty flags, so callers guard it themselves.
     */
    private fun changeValueForAutoPopulate(fieldName: String, inputValue: String, displayValue: String) {
        val listOfFitnessData = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == fieldName.lowercase()
        }

        listOfFitnessData?.let {
            it.inputValue = GetTrackerEntriesResponseDataValue(
                displayValue = displayValue,
                fieldName = fieldName,
                value = inputValue
            )
            // Re-insert the same object so the state list registers the change
            this.listOfFitnessData?.add(it)
            this.listOfFitnessData?.remove(listOfFitnessData)

            // Validations come from the loaded tracker definition, not from the list item; a field
            // with none skips validation.
            val validationObjectList = tracker?.data?.trackerFields?.firstOrNull {
                it.fieldName.lowercase() == fieldName.lowercase()
            }?.fieldValidations
            validationObjectList?.let {
                // Validation runs on the raw value, not the display text.
                val result = ValidationHelper.validate(inputValue, it)
                updateValidationResult(fieldName.lowercase(), result)
            }
        }
    }

    /**
     * Also called from changeValueForAutoPopulate with a lowercased name; matching ignores case,
     * so either form finds the field.
     */
    fun updateValidationResult(fieldName: String, validationResult: ValidationResult) {
        val listOfFitnessData = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == fieldName.lowercase()
        }
        listOfFitnessData?.let {
            it.validationResult = validationResult
            // Re-insert the same object so the state list registers the change
            this.listOfFitnessData?.add(it)
            this.listOfFitnessData?.remove(listOfFitnessData)

        }
        updateUIState()
    }

    /**
     * Each flag blocks a later automatic fill of its field; the auto-fill paths, entering a value,
     * and loading an entry for edit set them, and nothing here clears them.
     */
    var durationIsDirty = false
    var distanceIsDirty = false
    var stepsIsDirty = false
    var caloriesIsDirty = false

    /**
     * Entry point for auto-calculation after the user edits a field; it reads current raw values
     * and fills only when exactly one of duration or distance is present.
     */
    fun calculateFields() {
        val distanceObject = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == "distance"
        }

        val distanceExists = distanceObject != null
        val durationValue = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == "duration"
        }?.inputValue?.value

        val caloriesValue = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == "calories"
        }?.inputValue?.value

        val stepCountValue = listOfFitnessData?.firstOrNull {
            it.trackerField?.fieldName?.lowercase() == "steps"
        }?.inputValue?.value

        val distanceValue =
            listOfFitnessData?.firstOrNull {
                it.trackerField?.fieldName?.lowercase() == "distance"
            }?.inputValue?.value

        // Example: duration "30" with calories, steps and distance all empty makes
        // onlyDurationExists true; any value in one of the other three makes it false.
        val onlyDurationExists =
            durationValue.isNullOrEmpty().not() && caloriesValue.isNullOrEmpty() &&
                stepCountValue.isNullOrEmpty() && distanceValue.isNullOrEmpty()
        val onlyDistExists =
            distanceValue.isNullOrEmpty().not() && caloriesValue.isNullOrEmpty() &&
                stepCountValue.isNullOrEmpty() && durationValue.isNullOrEmpty()

        // Only auto-calculate when just one of duration or distance has been entered
        if (onlyDurationExists || onlyDistExists) {
            // Without a loaded tracker definition nothing is calculated, though uiState is still
            // refreshed below.
            val trackerFields = tracker?.data?.trackerFields
            trackerFields?.let {
                // The two branches are exclusive, since each needs the other value empty.
                if (onlyDurationExists) onDurationChangeLoseFocus(it)
                // distanceExists checks that the tracker has a distance field, separately from
                // whether it holds a value.
                if (distanceExists && onlyDistExists) onDistanceChangeLoseFocus(it)
            }
        }

        updateUIState()
    }

    /**
     * From the duration in minutes and the chosen intensity, fills steps and distance when options
     * carry an mph, and calories in every case; failures are only logged.
     */
    fun onDurationChangeLoseFocus(trackerFields: ArrayList<TrackerField>) {
        try {
            val durationString = this.listOfFitnessData?.firstOrNull {
                it.trackerField?.fieldName?.lowercase() == "duration"
            }?.inputValue?.value ?: ""

            val intensityString = this.listOfFitnessData?.firstOrNull {
                it.trackerField?.fieldName?.lowercase() == "intensity"
            }?.inputValue?.displayValue ?: ""

            // A non-empty duration marks duration as entered, which stops distance-driven duration
            // fills later.
            if (durationString.isNotEmpty()) durationIsDirty = true

            val intensityField = trackerFields.firstOrNull { it.fieldName.lowercase() == "intensity" }

            // A MET the option cannot provide, or no intensity field, gives 0, which makes the
            // calories come out 0.
            val met = intensityField?.getMETFromDisplay(intensityString)?.toFloat() ?: 0f

            // The raw duration passes through getSingleDigitFloat, and the result is used as
            // minutes.
            val duration = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(
                durationString
            )
            val durationFloat = duration.toFloat()
            // Only the first option's mph decides whether distance applies; if it is null or not
            // positive, steps and distance are skipped and calories still run.
            if (!intensityField?.fieldOptions.isNullOrEmpty()) {
                intensityField?.fieldOptions?.get(0)?.mph?.let {
                    if (it > 0) {
                        val mph = intensityField.getMPHFromDisplay(intensityString)?.toFloat() ?: 0f
                        // Minutes over 60 give hours times mph; for example 30 minutes at 3 mph
                        // gives 1.5 miles.
                        val distanceForDuration = (durationFloat / 60.0).toFloat() * mph
                        // The step count uses 2000 steps per mile, so 1.5 miles gives 3000 steps;
                        // toInt truncates the fraction.
                        val stepsForDuration = (distanceForDuration * 2000).toInt()

                        // The flag is set before the fill is launched, so a second calculation
                        // cannot queue another steps fill.
                        if (stepsIsDirty.not()) {
                            stepsIsDirty = true
                            uiScope.launch {
                                changeValueForAutoPopulate(
                                    "steps",
                                    stepsForDuration.toString(),
                                    stepsForDuration.toString()
                                )
                            }
                        }

                        // Passed in miles; the conversion to the user's unit happens in
                        // _getDistanceForDuration.
                        getDistanceForDuration(distanceForDuration)
                    }
                }
            }

            // Runs whether or not distance applied, so calories are filled from MET, weight and
            // duration alone.
            getWeightInPounds(met, durationFloat)
        } catch (ex: Exception) {
            Timber.d("Error setting values onDurationChangeLoseFocus: ${ex.message}")
        }
    }

    // Fills in the distance, converted from miles to the user's distance units
    fun getDistanceForDuration(distanceInMiles: Float) {
        // Reads authentication on ioScope, then hops to uiScope to write the field, because the
        // state list is changed only there.
        ioScope.launch {
            _getDistanceForDuration(distanceInMiles)
        }
    }

    /**
     * The distance is filled only while distanceIsDirty is false, and the flag is set as soon as a
     * fill is decided.
     */
    suspend fun _getDistanceForDuration(distanceInMiles: Float) {
        try {
            val authResult = authenticateV3Repository.getAuthenticateResult()

            if (authResult?.data?.user?.userDetails?.preferredUnits?.distanceUnits == "Kilometers") {
                if (distanceIsDirty.not()) {
                    distanceIsDirty = true
                    val metersDistance = 1.60934
                    // Miles times 1.60934 gives kilometres, for example 1.5 miles gives about
                    // 2.414 km before getSingleDigitFloat.
                    val distanceInKilometers = (distanceInMiles * metersDistance).toFloat()
                    val distance = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(distanceInKilometers.toString())
                    uiScope.launch {
                        changeValueForAutoPopulate("distance", distance, distance)
                    }
                }
            } else {
                if (distanceIsDirty.not()) {
                    // Miles users get the mile value unconverted, passed through the same
                    // getSingleDigitFloat step.
                    val distance = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(distanceInMiles.toString())
                    distanceIsDirty = true
                    uiScope.launch {
                        changeValueForAutoPopulate("distance", distance, distance)
                    }
                }
            }
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting distance for duration: ${ex.message}")
        }
    }

    /**
     * Despite the name, computes and fills calories on ioScope; metValue is a MET and duration is
     * in minutes.
     */
    fun getWeightInPounds(metValue: Float, duration: Float) {
        ioScope.launch {
            _getWeightInPounds(metValue, duration)
        }
    }

    // Calories = MET * weight in kg (pounds / 2.2) * hours
    suspend fun _getWeightInPounds(metValue: Float, duration: Float) {
        // A missing authenticate result gives a weight of 0 and therefore 0 calories, which is
        // still filled in if calories is not dirty.
        try {
            val authResult = authenticateV3Repository.getAuthenticateResult()

            // Only weight units exactly "Kilograms" are treated as kilograms; everything else
            // counts the stored weight as pounds.
            if (authResult?.data?.user?.userDetails?.preferredUnits?.weightUnits.equals("Kilograms")) {
                val weightInKg = authResult?.data?.user?.userDetails?.weight ?: 0f
                // Kilograms become pounds at 2.20462; dividing by 2.2 below nearly undoes it, so
                // 70 kg gives about 70.15.
                val weightInLbs = (weightInKg * 2.20462).toFloat()
                // Example: MET 4, 70 kg and 60 minutes give 4 × 70.15 × 1 ≈ 280.6, truncated to
                // 280.
                val caloriesBurned =
                    (metValue * (weightInLbs / 2.2) * (duration / 60)).toInt()

                if (caloriesIsDirty.not()) {
                    caloriesIsDirty = true
                    uiScope.launch {
                        changeValueForAutoPopulate(
                            "calories",
                            caloriesBurned.toString(),
                            caloriesBurned.toString()
                        )
                    }
                }
            } else {
                // Example for pounds: MET 3.5, 150 lb and 30 minutes give 3.5 × 68.18 × 0.5 ≈
                // 119.3, stored as 119.
                val weightInLbs = authResult?.data?.user?.userDetails?.weight ?: 0f
                val caloriesBurned =
                    (metValue * (weightInLbs / 2.2) * (duration / 60)).toInt()

                if (caloriesIsDirty.not()) {
                    caloriesIsDirty = true
                    uiScope.launch {
                        changeValueForAutoPopulate(
                            "calories",
                            caloriesBurned.toString(),
                            caloriesBurned.toString()
                        )
                    }
                }
            }
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting weight in pounds: ${ex.message}")
        }
    }

    /**
     * Reads the distance display text and the intensity option, then hands off to
     * getDistanceInMiles for steps, duration and calories.
     */
    fun onDistanceChangeLoseFocus(trackerFields: ArrayList<TrackerField>) {
        try {
            val distanceString = this.listOfFitnessData?.firstOrNull {
                it.trackerField?.fieldName?.lowercase() == "distance"
            }?.inputValue?.displayValue ?: ""

            // A non-empty distance marks distance as entered, so duration-driven distance fills
            // are skipped afterwards.
            if (distanceString.isNotEmpty()) distanceIsDirty = true

            val intensityField = trackerFields.firstOrNull { it.fieldName == "Intensity" }


            val intensityString =
                this.listOfFitnessData?.firstOrNull {
                    it.trackerField?.fieldName?.lowercase() == "intensity"
                }?.inputValue?.displayValue ?: ""

            val met = intensityField?.getMETFromDisplay(intensityString)?.toFloat()

            // The intensity field is passed on, with its options, and supplies mph and MET later;
            // if it is null, only steps are filled.
            getDistanceInMiles(distanceString, intensityField)
        } catch (ex: Exception) {
            Timber.d("Error setting values onDistanceChangeLoseFocus: ${ex.message}")
        }
    }

    fun getDistanceInMiles(distance: String, trackerField: TrackerField?) {
        ioScope.launch {
            _getDistanceInMiles(distance, trackerField)
        }
    }

    /**
     * An empty distance does nothing; otherwise it converts to miles, fills steps, and when the
     * first option has a positive mph also fills duration and calories.
     */
    suspend fun _getDistanceInMiles(distance: String, trackerField: TrackerField?) {
        try {
            val authResult = authenticateV3Repository.getAuthenticateResult()
            // The distance text passes through getSingleDigitFloat before it is used as a number.
            if (distance.isNotEmpty()) {
                val singleDouble = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(distance)
                val distanceInMiles: Float
                if (authResult?.data?.user?.userDetails?.preferredUnits?.distanceUnits.equals("Kilometers")) {
                    // Kilometres times 0.621371 give miles, for example 5 km gives about 3.107
                    // miles.
                    val distanceConverterMultiplier = 0.621371
                    distanceInMiles =
                        (singleDouble.toFloat() * distanceConverterMultiplier).toFloat()
                    // 2000 steps per mile, truncated: 3.107 miles gives 6213 steps.
                    val intermediateVal = (distanceInMiles * 2000).toInt()

                    // Steps are filled only once, and the flag is set before the UI-side fill is
                    // launched.
                    if (this@AddFitnessEntryViewModel.stepsIsDirty.not()) {
                        this@AddFitnessEntryViewModel.stepsIsDirty = true
                        uiScope.launch {
                            changeValueForAutoPopulate(
                                "steps",
                                intermediateVal.toString(),
                                intermediateVal.toString()
                            )
                        }
                    }

                    // Duration and calories need the first option to carry a positive mph;
                    // otherwise only steps change.
                    if (!trackerField?.fieldOptions.isNullOrEmpty()) {
                        trackerField?.fieldOptions?.get(0)?.mph?.let {
                            if (it > 0) {
                                // Duration and calories
                                val intensityString = this@AddFitnessEntryViewModel.listOfFitnessData?.firstOrNull {
                                    it.trackerField?.fieldName?.lowercase() == "intensity"
                                }?.inputValue?.displayValue ?: ""
                                // An intensity display text that maps to no mph gives null, and
                                // duration and calories are skipped.
                                val mph = trackerField!!.getMPHFromDisplay(intensityString)?.toFloat()
                                if (mph != null) {
                                    // Miles over mph gives hours, times 60 minutes: 3.107 miles at
                                    // 3 mph gives about 62.1 minutes.
                                    val timeToTravelDistance = (distanceInMiles / mph) * 60

                                    // This checks durationIsDirty without setting it, so the
                                    // duration fill can run again on later calls until something
                                    // else marks duration as entered.
                                    if (this@AddFitnessEntryViewModel.durationIsDirty.not()) {
                                        uiScope.launch {
                                            val durationValue = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(
                                                timeToTravelDistance.toString()
                                            )
                                            changeValueForAutoPopulate("duration", durationValue, durationValue)
                                        }
                                    }

                                    // Calories use the computed travel time as the duration, in
                                    // minutes; a missing MET gives 0.
                                    val met = trackerField.getMETFromDisplay(intensityString)?.toFloat() ?: 0f
                                    getWeightInPounds(met, timeToTravelDistance)
                                }
                            }
                        }
                    }

                } else {
                    // Miles
                    distanceInMiles = singleDouble.toFloat()
                    // In miles the value is used as is, so 2 miles gives 4000 steps.
                    val intermediateVal = (distanceInMiles * 2000).toInt()

                    if (this.stepsIsDirty.not()) {
                        this.stepsIsDirty = true
                        uiScope.launch {
                            changeValueForAutoPopulate(
                                "steps",
                                intermediateVal.toString(),
                                intermediateVal.toString()
                            )
                        }
                    }

                    // Same duration and calories path as the kilometre branch, using the
                    // unconverted miles.
                    if (!trackerField?.fieldOptions.isNullOrEmpty()) {
                        trackerField?.fieldOptions?.get(0)?.mph?.let {
                            if (it > 0) {
                                // Duration and calories
                                val intensityString = this@AddFitnessEntryViewModel.listOfFitnessData?.firstOrNull {
                                    it.trackerField?.fieldName?.lowercase() == "intensity"
                                }?.inputValue?.displayValue ?: ""
                                val mph = trackerField!!.getMPHFromDisplay(intensityString)?.toFloat()
                                if (mph != null) {
                                    // For example 2 miles at 4 mph gives 30 minutes.
                                    val timeToTravelDistance = (distanceInMiles / mph) * 60

                                    if (this@AddFitnessEntryViewModel.durationIsDirty.not()) {
                                        uiScope.launch {
                                            val durationValue = TrackerEntryDetailBaseDialogV3.getSingleDigitFloat(
                                                timeToTravelDistance.toString()
                                            )
                                            changeValueForAutoPopulate("duration", durationValue, durationValue)
                                        }
                                    }
                                    // Calories follow the derived duration, so a missing MET still
                                    // produces a 0 calories fill if calories is not dirty.
                                    val met = trackerField.getMETFromDisplay(intensityString)?.toFloat() ?: 0f
                                    getWeightInPounds(met, timeToTravelDistance)
                                }
                            }
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ViewModelErrorHelper.handleError(ex)
            Timber.d("Error getting distance in miles: ${ex.message}")
        }
    }

    /**
     * Reads the stored list for this challenge through PopularFitnessHelper; the same helper
     * records a tracker id there on each successful save path.
     */
    fun getPopularFitnessList(challengeId: String): ArrayList<String> =
        PopularFitnessHelper.getPopularFitnessType(appDataRepository, challengeId)
}
