/*
 * Shows the university catalogue of courses as a grid of tiles, filtered by curriculum, and opens
 * a course screen when a tile is tapped. UniversityScreen reads the view model's response and
 * rebuilds its course and curriculum lists on each composition from the current filter choice. If
 * a challenge name matches a program, it shows UniversityFromChallenge, with a progress bar and a
 * filter dialog. Otherwise it shows UniversityScreenComponent, with pull-to-refresh, a dropdown
 * header and the grid. Tile clicks and the EventBus OpenCourseEvent both go through onCourseClick
 * and nextCourse. UniversityHelper.curriculumId is cleared on pause and on every course click, and
 * it is read to preset the dropdown's curriculum.
 */
package com.cylarix.cylarix.view4.university

import android.content.Context
import android.content.Intent
import android.graphics.Color as AndroidColor
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.RadioButton
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.School
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cylarix.cylarix.isolation.firebaseCrashalytics.FirebaseCrashalyticsHelper
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.CourseProgram
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CourseV3Status
import com.cylarix.cylarix.network2.CurriculumV3
import com.cylarix.cylarix.view1.university.CourseActivity
import com.cylarix.cylarix.view1.university.OpenCourseEvent
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.isScrollingUp
import com.ixreria.cylarix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

// A click on a course: it records the click, builds the extras for the course screen, and opens
// it.
private fun onCourseClick(
    course: com.cylarix.cylarix.network2.CourseV3,
    coursesList: List<CourseV3>?,
    programs: List<CourseProgram>,
    context: Context,
    currentChallengeName: String?
) {
    // Any exception from tracking, building the extras or starting the activity is logged at debug
    // level and swallowed, so a failed click leaves the screen as it was.
    try {
        PendoHelper.trackEvent(PendoEvent.University_Course)
        FirebaseCrashalyticsHelper.updateLastUniversityCourse(course.id)
        // Clearing the shared id means the next composition finds no curriculum for it, so the
        // non-challenge header gets a null curriculumName and does not filter again.
        UniversityHelper.curriculumId = null
        val courseData = Bundle()
        // These extra keys are plain strings, so CourseActivity must read them under exactly these
        // names.
        courseData.putString("EXTRA_CURRICULUM_ID", course.curriculumId)
        courseData.putString("EXTRA_COURSE_ID", course.id)

        // Find the next course to pass to CourseActivity
        if (!currentChallengeName.isNullOrEmpty()) {
            // If no candidate exists, EXTRA_NEXT_COURSE_ID is left out of the bundle rather than
            // stored as null.
            nextCourse(course, coursesList, programs, currentChallengeName)?.let {
                courseData.putString("EXTRA_NEXT_COURSE_ID", it.id)
            }
        }

        // The context comes from LocalContext in the caller; a failure of startActivity is caught
        // below.
        val viewIntent = Intent(context, CourseActivity::class.java)
        viewIntent.putExtras(courseData)
        context.startActivity(viewIntent)
    } catch (ex: Exception) {
        Timber.d("Click Course Exception: ${ex.message}")
    }
}

// The course to take after course (in challenge mode).
private fun nextCourse(
    course: CourseV3,
    coursesList: List<CourseV3>?,
    programs: List<CourseProgram>,
    currentChallengeName: String?
): CourseV3? {
    // Only the first program whose challenge name matches is used.
    val challengeProgram = programs.find { it.challenge.name == currentChallengeName }
    // Both rules take the first candidate in coursesList order. On this screen that is the shown
    // list, already filtered by curriculum and sorted by title, so a course hidden by the filter
    // is never chosen. Example: program ids [c1, c2, c3], list [c1, c2 Completed, c3], clicked c1
    // gives c3.
    val nextCourse = if (challengeProgram == null) {
        // No matching program - find the next unfinished course in the same curriculum
        coursesList?.firstOrNull { it.curriculumId == course.curriculumId && it.id != course.id && it.courseStatus != CourseV3Status.Completed }
    } else {
        // Challenge program - find the next unfinished course of the program
        coursesList?.firstOrNull {
            // Membership is checked against the program's own id list, so a course outside the
            // program is skipped even if it shares the curriculum.
            challengeProgram.courseIds.contains(it.id) &&
                it.id != course.id &&
                it.courseStatus != CourseV3Status.Completed
        }
    }
    // Null when every other candidate is completed or the list is null.
    return nextCourse
}

/** Hands CourseActivity's OpenCourseEvent (EventBus) to the screen. */
class OpenCourseSubscriber(private val onEvent: (OpenCourseEvent) -> Unit) {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: OpenCourseEvent) = onEvent(event)
}

/**
 * The screen's entry point. It loads data, rebuilds the filtered lists and chooses the challenge
 * or the plain layout.
 */
@Composable
fun UniversityScreen(
    viewModel: UniversityViewModel,
    currentChallengeName: String?,
    onHardwareBackClick:() -> Unit
) {
    // The hardware back callback is installed only outside challenge mode; inside it, back falls
    // through to other handlers.
    if(currentChallengeName == null) {
        BackHandler(onBack = onHardwareBackClick)
    }
    val context = LocalContext.current
    // This runs during composition, so every pass before the view model flips initialized calls
    // getUniversity again.
    if (!viewModel.uiState.initialized) {
        viewModel.getUniversity()
    }
    // These state lists keep their identity across recompositions, which lets the EventBus
    // callback and onFilter, captured once, see the current contents. Their contents are cleared
    // and refilled on each pass that has a response.
    val courses = remember {mutableStateListOf<CourseV3>()}
    val curricula = remember {mutableStateListOf<CurriculumV3>()}
    val challenges = remember {mutableStateListOf<CourseProgram>()}
    // Set true by onFilter and passed on as hasFilteredCurriculum, so the header's automatic
    // filter call runs at most once.
    val expandedFlag = remember { mutableStateOf(false) }
    val showFilterDialog = remember { mutableStateOf(false) }
    val allCoursesLabel = stringResource(R.string.university_burger_screen_all_courses)
    // The localized "all courses" label doubles as the no-filter value. The branches below compare
    // selectedOption against it, or look up a curriculum by this name, to decide whether to
    // filter.
    val selectedOption = remember { mutableStateOf(allCoursesLabel) }
    val lifecycleOwner = LocalLifecycleOwner.current


    // Keyed on Unit, so the observer is added once when the screen enters composition and removed
    // when it leaves.
    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Pausing clears the preset curriculum, so coming back does not reapply an old
                    // dropdown choice.
                    UniversityHelper.curriculumId = null
                }
                else -> { /* Intentionally blank: only act on ON_PAUSE */ }
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // "Next course" in a course's completion dialog: open the course after the finished one, as
    // the click on it would have chosen.
    DisposableEffect(Unit) {
        // Example: the event has courseId c2 and openNext true. If c2 is in the shown list,
        // nextCourse picks the following unfinished course and opens it as if tapped. If c2 is
        // filtered out, or openNext is false, nothing happens.
        val subscriber = OpenCourseSubscriber { event ->
            val finished = courses.firstOrNull { it.id == event.courseId }
            if (event.openNext && finished != null) {
                nextCourse(finished, courses, challenges, currentChallengeName)?.let {
                    onCourseClick(it, courses, challenges, context, currentChallengeName)
                }
            }
        }
        // Registered once per entry into composition. The callback keeps the context and challenge
        // name from the first composition.
        EventBus.getDefault().register(subscriber)
        onDispose { EventBus.getDefault().unregister(subscriber) }
    }

    // A new function object is made on each composition; it needs universityV3Response to be
    // loaded, since it dereferences it with !!.
    val onFilter = fun(curriculumName : String){
        // The choice is kept, so that the lists rebuilt below keep it, and the header's automatic
        // filter has run.
        selectedOption.value = curriculumName
        // Flags that a filter has been applied, which stops UniversityScreenHeader from calling
        // onFilter again.
        expandedFlag.value = true
        // The list is emptied first, so an unmatched challenge name or an unknown curriculum
        // leaves it empty until the next composition rebuilds it.
        courses.clear()
        val courseList: List<CourseV3>? = if(currentChallengeName != null) {
            // In challenge mode only the matched program's courses are candidates; with no match,
            // courseList is null and nothing is added.
            val challengePrograms = viewModel.uiState.universityV3Response!!.data.challenges.firstOrNull { it.challenge.name == currentChallengeName }
            if (challengePrograms != null) {
                viewModel.uiState.universityV3Response!!.data.courses.filter { challengePrograms.courseIds.contains(it.id) }
            } else null
        } else {
            viewModel.uiState.universityV3Response!!.data.courses
        }
        if (courseList != null) {
            // Anything other than the all-courses label is treated as a curriculum name.
            if(curriculumName != context.resources.getString(R.string.university_burger_screen_all_courses)) {
                // The name is looked up in the curricula state list, which only the non-challenge
                // branch fills. In challenge mode this finds nothing, and the composition pass
                // rebuilds the courses from selectedOption instead.
                val curriculumId: String? = curricula.firstOrNull { it.name == curriculumName }?.id
                if (curriculumId != null) {
                    // Sorted by lowercased title, so "apple" comes before "Banana". The
                    // composition branches sort by raw title, which puts "Banana" first.
                    courses.addAll(courseList.filter {
                        it.curriculumId == curriculumId
                    }.sortedWith(Comparator { CourseV2, CourseV3 ->
                        compareValues(
                            CourseV2.title.lowercase(),
                            CourseV3.title.lowercase()
                        )
                    }))
                }
            }else{
                courses.addAll(courseList.sortedWith(Comparator { CourseV2, CourseV3 ->
                    compareValues(
                        CourseV2.title.lowercase(),
                        CourseV3.title.lowercase()
                    )
                }))
            }
        }
    }
    // Routes tile taps through the shared click handler with the current lists and challenge name.
    val onCourseClickLocalV3: (CourseV3) -> Unit = { it ->
        onCourseClick(it,courses,challenges, context,  currentChallengeName)
    }
    // Keyed on onFilter, which is new on each composition, so this lambda is rebuilt each pass
    // too.
    val onSelectDialog = remember(onFilter) {
        { selectedOptionParam: String ->
            selectedOption.value = selectedOptionParam
            // Called from the open dialog, so the toggle closes it before the filter runs.
            showFilterDialog.value = !showFilterDialog.value
            onFilter(selectedOptionParam)
        }
    }
    // Until the response arrives, the spinner in the else branch is shown.
    if( viewModel.uiState.universityV3Response != null) {
        // These programs feed nextCourse; find takes the first program with a matching name.
        challenges.addAll(viewModel.uiState.universityV3Response!!.data.challenges)
        // Null when no challenge name is given or none matches, which selects the plain catalogue
        // path.
        val currentChallenge = viewModel.uiState.universityV3Response!!.data.challenges.firstOrNull { it.challenge.name == currentChallengeName }
        val curriculaFromChallenge = mutableListOf<CurriculumV3>()
        // Both lists are rebuilt from scratch on each pass, so a selection change is reflected on
        // the next composition.
        curricula.clear()
        courses.clear()
        if (currentChallenge == null) {
            // A null id, as for the all-courses label, keeps every course. Example: the selection
            // "Diabetes" with id d1 keeps only courses whose curriculumId is d1.
            val selectedCurriculumId = viewModel.uiState.universityV3Response!!.data.curricula.firstOrNull { it.name == selectedOption.value }?.id
            courses.addAll(viewModel.uiState.universityV3Response!!.data.courses.filter { selectedCurriculumId == null || it.curriculumId == selectedCurriculumId }.sortedBy { it.title })
            curricula.addAll(viewModel.uiState.universityV3Response!!.data.curricula)
            // A sentinel curriculum with an empty id heads the list as the all-courses entry;
            // getCurricula never matches it, because it skips courses with an empty curriculumId.
            curricula.add( 0,CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
        } else {
            // The ids of the curricula that the challenge's courses use; ids with no curriculum
            // record are dropped.
            for (it in generateCurricula(viewModel,currentChallenge)) {
                val curriculum = viewModel.uiState.universityV3Response!!.data.curricula.firstOrNull { curriculum -> curriculum.id == it }
                if (curriculum != null) {
                    curriculaFromChallenge.add(curriculum)
                }
            }
            // Sorted by name after the id lookup, then the all-courses sentinel is put first.
            curriculaFromChallenge.sortBy { it.name }
            curriculaFromChallenge.add( 0,CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
            val coursesFromChallenge: List<CourseV3> = viewModel.uiState.universityV3Response!!.data.courses.filter { currentChallenge.courseIds.contains(it.id) }
            // A selection that is not among the challenge's curricula falls back to all challenge
            // courses instead of an empty grid.
            val coursesFromChallengeFiltered = if(selectedOption.value != stringResource(R.string.university_burger_screen_all_courses)) {
                val selectedCurriculum = curriculaFromChallenge.firstOrNull { it.name == selectedOption.value }
                if (selectedCurriculum != null) {
                    coursesFromChallenge.filter { it.curriculumId == selectedCurriculum.id }
                } else {
                    coursesFromChallenge
                }
            } else {
                coursesFromChallenge
            }
            courses.addAll(coursesFromChallengeFiltered.sortedBy { it.title })
        }
        val id = UniversityHelper.curriculumId
        // The name of the curriculum whose id UniversityHelper holds, or null; it presets the
        // dropdown in the plain layout.
        val answer = viewModel.uiState.universityV3Response!!.data.curricula.firstOrNull { it.id == id }?.name

        if(currentChallengeName != null && currentChallenge != null) {
            UniversityFromChallenge(
                selectedOption = selectedOption.value,
                curricula = curriculaFromChallenge,
                progressText = currentChallenge.coursesCompleted.toString() + " / " + currentChallenge.courseCompletionTarget.toString(),
                progressPercent = currentChallenge.coursesCompleted.toFloat() / currentChallenge.courseCompletionTarget,
                curriculum = selectedOption.value,
                showFilterDialog = showFilterDialog.value,
                onSelectDialog = onSelectDialog,
                triggerDialog = remember { { showFilterDialog.value = !showFilterDialog.value } },
                courses = courses,
                onCourseClick = onCourseClickLocalV3
            )
        }else {
            // This local list shadows the state list. It is sorted by name with the sentinel first
            // and serves both the dropdown names and the tile lookup.
            val curricula = ArrayList(viewModel.uiState.universityV3Response!!.data.curricula.sortedBy { it.name })
            curricula.add( 0, CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
            UniversityScreenComponent(
                courses = courses,
                curricula = curricula,
                curriculumName = answer,
                hasFilteredCurriculum = expandedFlag.value,
                onFilter = onFilter,
                onCourseClick = onCourseClickLocalV3,
                refreshData = {
                    viewModel.refreshData()
                },
            )
        }
    } else {
        // Shown whenever the response is null, including before the first load.
        SpinningProgressBar2()
    }
}

// Curriculum lookup and the refreshable component that lays out the header and course grid.
fun generateCurricula(viewModel: UniversityViewModel, currentChallenge: CourseProgram?): MutableList<String> {
    // Requires a loaded response; the !! throws if called earlier.
    val courses: List<CourseV3> = viewModel.uiState.universityV3Response!!.data.courses

    // Example: curriculumIds [b, a, null, b] become [b, a, null] after distinctBy, then [b, a]
    // after mapNotNull, then [a, b] after sorting. The result holds ids, not names.
    return if (currentChallenge == null) {
        courses
            .distinctBy { course ->
                course.curriculumId
            }
            .mapNotNull { course ->
                course.curriculumId
            }
            .sorted().toMutableList()
    } else {
        // The same pipeline restricted to the challenge's course ids, run lazily as a sequence.
        courses
            .asSequence()
            .filter { course ->
                currentChallenge.courseIds.contains(course.id)
            }
            .distinctBy { course ->
                course.curriculumId
            }
            .mapNotNull { course ->
                course.curriculumId
            }
            .sorted().toMutableList()
    }
}

/**
 * Pull-to-refresh wrapper around the collapsible header and the course grid, sharing one grid
 * state.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun UniversityScreenComponent(
    courses: List<CourseV3>,
    curricula: List<CurriculumV3>,
    curriculumName: String?,
    hasFilteredCurriculum: Boolean,
    onFilter: (String) -> Unit,
    onCourseClick: (CourseV3) -> Unit,
    refreshData: () -> Unit
) {
    val refreshScope = rememberCoroutineScope()
    // Drives both the pull-refresh state and the indicator.
    var refreshing by remember { mutableStateOf(false) }
    val listState = rememberLazyGridState()
    // derivedStateOf limits recomposition from this read to changes of the offset value.
    val firstVisibleItemScrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
    // The header is only shown while scrolling up at the very top of the grid
    val modifier =
        if (isScrollingUp(listState) && firstVisibleItemScrollOffset == 0) Modifier
            .padding(start = 20.dp, bottom = 20.dp)
            .fillMaxWidth() else Modifier.size(0.dp)

    // refreshData is not a suspend call, so refreshing is set back to false as soon as it returns.
    fun refresh() = refreshScope.launch {
        refreshing = true
        refreshData()
        refreshing = false
    }

    // Passes the local refresh function, which shadows the CoroutineScope extension of the same
    // name.
    val pullRefreshState = rememberPullRefreshState(refreshing, ::refresh)
    val pullRefreshModifier = Modifier.pullRefresh(pullRefreshState)

    Box(modifier = pullRefreshModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxHeight()) {
            // Names are passed rather than curriculum objects, so the header filters by name.
            UniversityScreenHeader(
                curricula.map { curriculum -> curriculum.name }, // curricula names
                curriculumName, // current curriculum name
                hasFilteredCurriculum,
                onFilter, // takes in the name of the curriculum
                modifier
            )

            // Uses the same listState as the scroll check above, so scrolling the grid shows or
            // hides the title.
            CourseGrid(
                courses,
                curricula,
                onCourseClick,
                listState
            )
        }
        // Drawn after the column inside the Box, so it sits on top of the content at the top
        // centre.
        PullRefreshIndicator(refreshing, pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
    }
}

// Shows the refreshing state for a fixed delay, then reloads the data.
private fun CoroutineScope.refresh(
    refreshData: () -> Unit,
    refreshing: MutableState<Boolean>
): Job = launch {
    refreshing.value = true
    // The delay keeps the indicator visible for at least 1500 ms before refreshData runs.
    delay(1500)
    refreshData()
    refreshing.value = false
}

/**
 * Title, dividers and curriculum dropdown for the plain layout.
 */
@Composable
fun UniversityScreenHeader(
    curricula: List<String>,
    curriculumName: String?,
    hasFilteredCurriculum: Boolean,
    onFilter: (String) -> Unit,
    modifier: Modifier
) {
    // trigger filter
    if (!hasFilteredCurriculum && curriculumName != null)
        // Called from composition. Example: with a preset "Diabetes" and the flag false, onFilter
        // sets the selection and the flag, so the next pass skips this call.
        onFilter(curriculumName)

    Column(
        modifier = Modifier.fillMaxWidth().padding(0.dp, 40.dp, 0.dp, 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier collapses only this title.
        Text(
            text = stringResource(R.string.general_university),
            modifier = modifier,
            style = TextStyle(
                color = colorResource(R.color.primary_text_color),
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif
            )
        )

        Divider(
            modifier = Modifier.height(1.dp),
            color = colorResource(R.color.read_only_grey)
        )

        CurriculumDropDownMenu(
            curricula,
            curriculumName,
            onFilter
        )

        Divider(
            modifier = Modifier.height(1.dp),
            color = colorResource(R.color.read_only_grey)
        )
    }
}

// Curriculum filter: shows the selected curriculum and opens a dropdown of all curricula on tap.
@Composable
fun CurriculumDropDownMenu(
    curricula: List<String>,
    curriculumName: String?,
    onFilter: (String) -> Unit
) {

    // Used to read the all-courses label outside a composable resource call.
    val context = LocalContext.current
    var selectedText by remember {
        // Remembered without a key, so a later change of curriculumName does not update the shown
        // text; only menu picks change it.
        mutableStateOf((curriculumName ?: context.resources.getString(R.string.university_burger_screen_all_courses)))
    }
    var expanded by remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxWidth())
    {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 12.dp)
                .clickable {
                    // The filter tap is tracked before the menu opens.
                    PendoHelper.trackEvent(PendoEvent.University_Filter)
                    expanded = true
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Placed inside the Row, so the menu is anchored to the tapped row.
            DropdownMenu(
                expanded = expanded, onDismissRequest = { expanded = false },
            ){
                // An empty list opens a menu with no items.
                curricula.forEach { curriculum ->
                   DropdownMenuItem(
                        onClick = {
                            selectedText = curriculum
                            onFilter(selectedText)
                            expanded = false
                        },
                    ) {
                        Text(text = curriculum)
                    }
                }
            } // DropdownMenu

            Text(
                text = selectedText,
                style = TextStyle(
                    color = colorResource(id = R.color.primary_text_color),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )

            // Decorative arrow; the whole row is the click target.
            Icon(
                Icons.Default.ArrowDropDown,
                contentDescription = "Arrow Drop Down Icon",
                modifier = Modifier.size(40.dp)
            )

        } // Row
    } // Box
}

@Composable
fun UniversityHeaderPreview() {
    // An empty list and a null name, so no filter call is made and the label falls back to all
    // courses.
    UniversityScreenHeader(emptyList(), null, false, {}, Modifier)
}

@Composable
fun UniversityGridPreview(){
    val courses = getSampleCourses(5)
    // The grid state is created directly, not remembered, which is enough for a static preview.
    CourseGrid(courses, arrayListOf(), {}, LazyGridState())
}

@Composable
fun CourseGrid(
    courses: List<CourseV3>,
    curricula: List<CurriculumV3>,
    onCourseClick: (CourseV3) -> Unit,
    listState: LazyGridState
){
    // Two fixed columns; each tile's height follows from its cell width and aspect ratio.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
    ) {
        // Each tile does its own linear search for its curriculum.
        items(courses) { course ->
            UniversityTile(course, getCurricula(course, curricula), onCourseClick)
        }
        // Trailing space below the last row
        item {
            // A full-width trailing item whose 16 dp height leaves space after the last row.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

// Finds the curriculum a course belongs to, or null when it has none or it is not in the list
private fun getCurricula(course: CourseV3, curricula: List<CurriculumV3>): CurriculumV3? {
    // An empty or null curriculumId returns null at once, so the sentinel entry with an empty id
    // never matches.
    if (!course.curriculumId.isNullOrEmpty()) {
        for (curriculum in curricula) {
            if (curriculum.id.equals(course.curriculumId)) {
                return curriculum
            }
        }
    }
    return null
}

@Composable
fun UniversityTilePreviewV3(){
    UniversityTile(getSampleCourse(1), null, {})
}

// Falls back to blue when the curriculum colour cannot be parsed
fun getCurriculumColor(curricula: CurriculumV3): Color {
    return try {
        // parseColor accepts forms like #RRGGBB or #AARRGGBB and throws on other text, which lands
        // in the catch.
        Color(AndroidColor.parseColor(curricula.color))
    } catch (e: Exception) {
        Color.Blue
    }
}

@Composable
fun getIconPainter(curriculum: CurriculumV3?): Pair<Painter, Color> {
    if (curriculum != null && !curriculum.icon.isNullOrEmpty()) {
        // Each known icon key maps to its drawable. "school" and unknown keys use the default
        // drawable but keep the curriculum's parsed colour.
        return when (curriculum.icon) {
            "asthma" -> Pair(painterResource(R.drawable.asthma), getCurriculumColor(curriculum))
            "blood_pressure" -> Pair(painterResource(R.drawable.blood_pressure), getCurriculumColor(curriculum))
            "chronic_pain" -> Pair(painterResource(R.drawable.chronic_pain), getCurriculumColor(curriculum))
            "diabetes" -> Pair(painterResource(R.drawable.diabetes), getCurriculumColor(curriculum))
            "diet" -> Pair(painterResource(R.drawable.diet), getCurriculumColor(curriculum))
            "financial" -> Pair(painterResource(R.drawable.financial), getCurriculumColor(curriculum))
            "gerd" -> Pair(painterResource(R.drawable.gerd), getCurriculumColor(curriculum))
            "heart_health" -> Pair(painterResource(R.drawable.heart_health), getCurriculumColor(curriculum))
            "pregnancy" -> Pair(painterResource(R.drawable.pregnancy), getCurriculumColor(curriculum))
            "allergies" -> Pair(painterResource(R.drawable.allergies), getCurriculumColor(curriculum))
            "prevention" -> Pair(painterResource(R.drawable.prevention), getCurriculumColor(curriculum))
            "sleep" -> Pair(painterResource(R.drawable.sleep), getCurriculumColor(curriculum))
            "stroke" -> Pair(painterResource(R.drawable.stroke), getCurriculumColor(curriculum))
            "tobacco" -> Pair(painterResource(R.drawable.tobacco), getCurriculumColor(curriculum))
            "weight_control" -> Pair(painterResource(R.drawable.weight_control), getCurriculumColor(curriculum))
            "school" -> Pair(painterResource(R.drawable.svg_university_default), getCurriculumColor(curriculum))
            else -> Pair(painterResource(R.drawable.svg_university_default), getCurriculumColor(curriculum))
        }
    }
    // Reached for a null curriculum or an empty icon key; both the default drawable and blue are
    // used.
    return Pair(painterResource(R.drawable.svg_university_default), Color.Blue)
}

@Composable
fun getIcon(curriculum: CurriculumV3?): ImageVector {
    if (curriculum != null && !curriculum.icon.isNullOrEmpty()) {
        // Icons.Default.School is returned in both branches, so the result never depends on the
        // curriculum.
        return Icons.Default.School
    }
    return Icons.Default.School
}

/*
 * One course card: curriculum name and icon, an in-progress banner or a
 * completed check, and a footer with the course details.
 */
@Composable
fun UniversityTile(course: CourseV3, curriculum: CurriculumV3?, onCourseClick: (CourseV3) -> Unit) {

    val (curriculumPainter, tileColor) = getIconPainter(curriculum)

    Card(
        modifier = Modifier
            .padding(4.dp)
            .aspectRatio(1.59f)
            .defaultMinSize(minHeight = 100.dp)
            .clickable { onCourseClick(course) },
        backgroundColor = tileColor,
        elevation = 8.dp
    ) {
        Box(Modifier.fillMaxSize()) {

            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Weights 1.5 to 1 give the name 60 percent of the row and the icon 40 percent.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1.5f)
                        .padding(horizontal = 10.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = curriculum?.name ?: "", style = TextStyle(
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif
                        )
                    )
                }

                Image(
                    painter = curriculumPainter,
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(end = 5.dp)
                        .weight(1f),
                    colorFilter = ColorFilter.tint(Color(0xAAFFFFFF))
                )
            }

            // Only InProgress gets the top banner and only Completed gets the check, so other
            // statuses show neither.
            if (course.courseStatus == CourseV3Status.InProgress) {
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 35.dp),
                    color = Color(0xAA000000)
                ) {
                    // Equal spacers on both sides centre the text in the banner.
                    Row {
                        Spacer(Modifier.weight(.1f))
                        Text(
                            text = "Continue where you left off", style = TextStyle(
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.SansSerif
                            )
                        )
                        Spacer(Modifier.weight(.1f))
                    }
                }
            }

            if (course.courseStatus == CourseV3Status.Completed) {
                Image(
                    painterResource(id = R.drawable.svg_challenge_completed_check),
                    contentDescription = "Completed Check",
                    modifier = Modifier
                        .size(34.dp)
                        .align(Alignment.TopEnd)
                )
            }

            // A translucent footer pinned to the bottom edge.
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
                color = Color(0x33000000)
            ) {
                Row(modifier = Modifier.padding(2.dp)) {
                    // Commitment text and current lesson text on two lines.
                    val lessonText = "${course.commitmentText}\n${course.currentLessonDateRabbitText}"
                    Text(text = lessonText, style = TextStyle(color = Color.White, fontSize = 12.sp))
                }
            }
        }
    }
}

// Lays out the university view as a full-height column: a header driven by
// challenge data, followed by a grid of courses.
@Composable
fun UniversityFromChallenge(
    curriculum: String?,
    curricula: List<CurriculumV3>,
    progressText: String,
    progressPercent: Float,
    selectedOption: String,
    showFilterDialog: Boolean,
    onSelectDialog: (String) -> Unit,
    triggerDialog: () -> Unit,
    courses: List<CourseV3>,
    onCourseClick: (CourseV3) -> Unit
) {
    // Challenge layout: a fixed header with progress above the course grid.
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        UniversityHeaderFromChallenge(
            curriculum,
            curricula,
            progressText,
            progressPercent,
            selectedOption,
            showFilterDialog,
            onSelectDialog,
            triggerDialog
        )

        // This grid has its own remembered state and no collapsing title.
        CourseGrid(courses, curricula, onCourseClick, rememberLazyGridState())
    }
}

@Composable
fun UniversityHeaderFromChallenge(
    curriculum: String?,
    curricula: List<CurriculumV3>,
    progressText: String,
    progressPercent: Float,
    selectedOption: String,
    showFilterDialog: Boolean,
    onSelectDialog: (String) -> Unit,
    triggerDialog: () -> Unit
) {
    // The dialog is composed only while the flag is set; dismissing or picking toggles it off.
    if (showFilterDialog) {
        UniversityFilterDialog(curricula, selectedOption, onSelectDialog, triggerDialog)
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        //APP TITLE UNIVERSITY
        GenericHeader(stringResource(id = R.string.general_university))
        Divider(
            modifier = Modifier
                .padding(top = 30.dp)
                .height(1.dp),
            color = colorResource(id = R.color.read_only_grey)
        )

        Box(modifier = Modifier.fillMaxWidth()) {

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 12.dp)
                    .clickable {
                        PendoHelper.trackEvent(PendoEvent.University_Filter)
                        // Tracks the filter tap, then toggles the dialog open.
                        triggerDialog()
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {

                // Null falls back to the all-courses label; the screen passes selectedOption,
                // which is never null.
                Text(
                    text = curriculum
                        ?: stringResource(id = R.string.university_burger_screen_all_courses),
                    style = TextStyle(
                        color = colorResource(id = R.color.primary_text_color),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif
                    )
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = "Arrow Drop Down Icon",
                    modifier = Modifier.size(40.dp)

                )
            }
        }

        Divider(
            modifier = Modifier.height(1.dp),
            color = colorResource(id = R.color.read_only_grey)
        )

        // Shows the "completed / target" text and the bar below the filter row.
        UniversityProgress(progressText, progressPercent)
    }
}

// A progress row with its progress bar, and the bar itself with a centred percentage label.
@Composable
fun UniversityProgress(progressText: String, progressPercent: Float) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header: progress label and the textual progress value
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 15.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.general_progress),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
            Text(
                text = progressText,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
        // Full progress bar with a centered percentage label
        UniversityProgressBar(progressPercent)
    }
}

@Composable
fun UniversityProgressBar(progressPercent: Float) {
    val brandingColor = ComposeBrandHelper.getComposeBrandingColor()
    // Only the upper end is clamped, so 1.2 becomes 1 and shows "100%", while values below 0 pass
    // through.
    val clampedProgress = if (progressPercent > 1f) 1f else progressPercent
    // toInt truncates, so 0.999 shows "99%".
    val percentageText = "${(clampedProgress * 100).toInt()}%"

    Box(
        modifier = Modifier.padding(start = 15.dp, end = 15.dp, bottom = 15.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Progress bar
        LinearProgressIndicator(
            progress = clampedProgress,
            modifier = Modifier
                .fillMaxWidth()
                .height(25.dp),
            color = brandingColor,
            backgroundColor = Color(0xFFD9D9D9)
        )

        // Percentage overlay
        Text(
            text = percentageText,
            modifier = Modifier.align(Alignment.Center),
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

@Composable
fun UniversityFilterDialog(
    curricula: List<CurriculumV3>,
    selectedOption: String,
    onSelectDialog: (String) -> Unit,
    triggerDialog: () -> Unit
) {
    // The brand colour marks the selected radio button and the Cancel text.
    val primaryColor = ComposeBrandHelper.getComposeBrandingColor()

    Dialog(
        onDismissRequest = { triggerDialog() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, end = 20.dp)
                .sizeIn(minHeight = 200.dp, maxHeight = 500.dp),
            color = Color.White
        ) {
            // The content gets the same callbacks as the dialog, so Cancel and dismissal behave
            // the same.
            UniversityFilterDialogContent(primaryColor, triggerDialog, curricula, selectedOption, onSelectDialog)
        }
    }
}

// The filter dialog's body: the curricula as a single-choice list (the selected one marked in the
// brand colour); a pick goes to onSelectDialog, Cancel to triggerDialog.
@Composable
fun UniversityFilterDialogContent(
    primaryColor: Color,
    triggerDialog: () -> Unit,
    curricula: List<CurriculumV3>,
    selectedOption: String,
    onSelectDialog: (String) -> Unit
) {
    Column(modifier = Modifier.padding(vertical = 12.dp)) {
        Text(
            text = stringResource(R.string.university_screen_select_curriculum),
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            style = TextStyle(color = colorResource(R.color.primary_text_color), fontSize = 18.sp, fontWeight = FontWeight.Medium)
        )
        // With fill false, the list is only as tall as its rows but can shrink, so Cancel stays
        // inside the 500 dp cap.
        LazyColumn(modifier = Modifier.weight(1f, fill = false)) {
            // The all-courses sentinel is listed like any curriculum, selecting by its label.
            items(curricula) { curriculum ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onSelectDialog(curriculum.name) }
                        .padding(horizontal = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The selection is matched by name, so two curricula with the same name would
                    // both show as selected.
                    RadioButton(
                        selected = curriculum.name == selectedOption,
                        onClick = { onSelectDialog(curriculum.name) },
                        colors = RadioButtonDefaults.colors(selectedColor = primaryColor)
                    )
                    Text(text = curriculum.name, style = TextStyle(color = colorResource(R.color.primary_text_color), fontSize = 16.sp))
                }
            }
        }
        // Cancel toggles the flag, closing the dialog without changing the filter.
        TextButton(onClick = triggerDialog, modifier = Modifier.align(Alignment.End).padding(end = 12.dp)) {
            Text(text = stringResource(R.string.general_cancel), color = primaryColor)
        }
    }
}

@Preview
@Composable
fun UniversityProgressPreview() {
    // A progress of 0.5 shows a half-filled bar labelled "50%".
    UniversityHeaderFromChallenge(
        "All",
        emptyList(),
        "",
        0.5f,
        "",
        false,
        { },
        { } )
}


@Preview
@Composable
fun UniversityDialog() {
    // With no curricula, only the title and Cancel appear.
    UniversityFilterDialog(emptyList(), "", {},  {})
}

/**
 * Uses an inclusive range, so count 5 yields five courses and count 0 or less yields an empty
 * list.
 */
fun getSampleCourses(count: Int): ArrayList<CourseV3> {
    val courses = ArrayList<CourseV3>()
    for (i in 1.. count) courses.add(getSampleCourse(i))
    return courses
}

fun getSampleCourse(seed: Int): CourseV3 {
    // Every field is a fixed string, so all sample tiles look alike in a preview.
    return CourseV3(
        "Course-Id-1234",
        "CourseTitle",
        "CourseDescription",
        "Completed",
        "CurriculumId"
    )
}
