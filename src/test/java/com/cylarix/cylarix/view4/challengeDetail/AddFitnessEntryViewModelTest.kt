/*
 * Checks the distance, steps and calories that AddFitnessEntryViewModel computes for a run, once
 * in miles and pounds and once in kilometers and kilograms. jogThirtyMinutes writes the user's
 * units and weight into TestBackend.state before logging in, then builds the view model from Koin
 * and loads tracker tr-run for today. After waiting for the fields, it sets intensity and duration
 * and waits until calculateFields has filled Distance and Calories. The value extension reads one
 * field's current input by name.
 */
package com.cylarix.cylarix.view4.challengeDetail

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.repositories.appData.AppDataRepository
import com.cylarix.cylarix.repositories.authentication.AuthenticateV3Repository
import com.cylarix.cylarix.repositories.programs.ProgramsRepository
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The fields AddFitnessEntryViewModel derives from a duration and an intensity, in the user's units. */
@RunWith(RobolectricTestRunner::class)
class AddFitnessEntryViewModelTest {

    /** Logs the user in with these units and weight, opens Running and enters 30 minutes of jogging (MET 7, 5 mph). */
    private fun jogThirtyMinutes(distanceUnits: String, weightUnits: String, weight: Int): AddFitnessEntryViewModel {
        // Set before login, so the session the view model reads carries these units and this
        // weight.
        TestBackend.state.userById(TestBackend.USER_ID).apply {
            this.distanceUnits = distanceUnits
            this.weightUnits = weightUnits
            userDetails["weight"] = weight
        }
        TestBackend.login()
        val viewModel = AddFitnessEntryViewModel(
            ApplicationProvider.getApplicationContext<Application>(), get(CylaRixServiceKotlinImpl::class.java),
            get(AuthenticateV3Repository::class.java), get(AppDataRepository::class.java), get(ProgramsRepository::class.java)
        )
        // The date is today in the full-month text form, which getTracker receives as a string.
        viewModel.getTracker("tr-run", LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM d, yyyy")), null)
        // idleUntil returns once the block gives a non-null value, here the loaded list of fitness
        // fields.
        idleUntil { viewModel.uiState.listOfFitnessData }
        viewModel.updateInputValue("Intensity", "7.0", "Jog")
        viewModel.updateInputValue("Duration", "30", "30")
        viewModel.calculateFields()
        // Non-null only once both Distance and Calories hold values.
        idleUntil { viewModel.value("Distance")?.let { viewModel.value("Calories") } }
        return viewModel
    }

    /**
     * single throws if no field, or more than one field, has that name.
     */
    private fun AddFitnessEntryViewModel.value(field: String) =
        uiState.listOfFitnessData!!.single { it.trackerField!!.fieldName == field }.inputValue?.value

    @Test
    fun durationGivesDistanceStepsAndCaloriesInTheUsersUnits() {
        // 0.5 h at 5 mph = 2.5 miles = 5,000 steps; 7 * 180 lb / 2.2 * 0.5 h = 286 calories.
        val miles = jogThirtyMinutes("Miles", "Pounds", 180)
        assertEquals(listOf("2.5", "5000", "286"), listOf("Distance", "Steps", "Calories").map { miles.value(it) })
        assertEquals("miles", miles.uiState.distanceTypeString)

        // 2.5 miles = 4.02 km (one decimal, ".0" dropped); 80 kg = 176.4 lb: 7 * 176.4 / 2.2 * 0.5 h = 280 calories.
        val kilometers = jogThirtyMinutes("Kilometers", "Kilograms", 80)
        assertEquals(listOf("4", "5000", "280"), listOf("Distance", "Steps", "Calories").map { kilometers.value(it) })
        assertEquals("kilometers", kilometers.uiState.distanceTypeString)
    }
}
