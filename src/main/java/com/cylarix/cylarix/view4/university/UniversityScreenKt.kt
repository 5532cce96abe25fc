package com.cylarix.cylarix.view4.university

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.cylarix.cylarix.network2.CourseProgram
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CurriculumV3
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.ixreria.cylarix.R

@Composable
fun UniversityScreen(
    viewModel: UniversityViewModel,
    currentChallengeName: String?,
    onHardwareBackClick:() -> Unit
) {
    // The handler is registered only outside challenge mode; with a challenge name, system back is
    // left to whichever handler is further up.
    if(currentChallengeName == null) {
        BackHandler(onBack = onHardwareBackClick)
    }
    val context = LocalContext.current
    // This runs during composition, so the request is made again on every recomposition until the
    // view model reports it initialized.
    if (!viewModel.uiState.initialized) {
        viewModel.getUniversity()
    }
    val courses = remember {mutableStateListOf<CourseV3>()}
    val curricula = remember {mutableStateListOf<CurriculumV3>()}
    val challenges = remember {mutableStateListOf<CourseProgram>()}
    val expandedFlag = remember { mutableStateOf(false) }
    val showFilterDialog = remember { mutableStateOf(false) }
    val allCoursesLabel = stringResource(R.string.university_burger_screen_all_courses)
    val selectedOption = remember { mutableStateOf(allCoursesLabel) }
    val lifecycleOwner = LocalLifecycleOwner.current


    DisposableEffect(Unit) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> {
                    // Pausing drops the stored curriculum, so on return the lookup below finds no
                    // name and no curriculum is preselected.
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

    val onFilter = fun(curriculumName : String){
        courses.clear()
        val courseList: List<CourseV3>? = if(currentChallengeName != null) {
            // The response is only read with !! here because this callback is created in every
            // composition but only reachable from UI built once the response is non-null.
            val challengePrograms = viewModel.uiState.universityV3Response!!.data.challenges.firstOrNull { it.challenge.name == currentChallengeName }
            if (challengePrograms != null) {
                viewModel.uiState.universityV3Response!!.data.courses.filter { challengePrograms.courseIds.contains(it.id) }
            } else null
        } else {
            viewModel.uiState.universityV3Response!!.data.courses
        }
        if (courseList != null) {
            // The "all courses" entry has an empty id, so it is recognised by its label rather
            // than by id.
            if(curriculumName != context.resources.getString(R.string.university_burger_screen_all_courses)) {
                val curriculumId: String? = curricula.firstOrNull { it.name == curriculumName }?.id
                if (curriculumId != null) {
                    // Lowercasing makes this order case-insensitive ("apple" before "Banana"),
                    // while the plain sortedBy on title used elsewhere puts "Banana" before
                    // "apple".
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
    val onCourseClickLocalV3: (CourseV3) -> Unit = { it ->
        onCourseClick(it,courses,challenges, context,  currentChallengeName)
    }
    val onSelectDialog = remember(onFilter) {
        { selectedOptionParam: String ->
            selectedOption.value = selectedOptionParam
            // Toggling here closes the dialog that onShowFilter opened.
            showFilterDialog.value = !showFilterDialog.value
            onFilter(selectedOptionParam)
        }
    }
    if( viewModel.uiState.universityV3Response != null) {
        challenges.addAll(viewModel.uiState.universityV3Response!!.data.challenges)
        val currentChallenge = viewModel.uiState.universityV3Response!!.data.challenges.firstOrNull { it.challenge.name == currentChallengeName }
        val curriculaFromChallenge = mutableListOf<CurriculumV3>()
        // Both lists are rebuilt from the response on each composition.
        curricula.clear()
        courses.clear()
        if (currentChallenge == null) {
            courses.addAll(viewModel.uiState.universityV3Response!!.data.courses.sortedBy { it.title })
            curricula.addAll(viewModel.uiState.universityV3Response!!.data.curricula)
            curricula.add( 0,CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
        } else {
            for (it in generateCurricula(viewModel,currentChallenge)) {
                val curriculum = viewModel.uiState.universityV3Response!!.data.curricula.firstOrNull { curriculum -> curriculum.id == it }
                if (curriculum != null) {
                    curriculaFromChallenge.add(curriculum)
                }
            }
            // Sorting happens before the "all" entry is inserted, so that entry stays at index 0.
            curriculaFromChallenge.sortBy { it.name }
            curriculaFromChallenge.add( 0,CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
            val coursesFromChallenge: List<CourseV3> = viewModel.uiState.universityV3Response!!.data.courses.filter { currentChallenge.courseIds.contains(it.id) }
            // In challenge mode the current selection is reapplied each time the lists are
            // rebuilt; a name matching no curriculum shows every challenge course.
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
        // Null when nothing is stored or the stored id matches no curriculum.
        val answer = viewModel.uiState.universityV3Response!!.data.curricula.firstOrNull { it.id == id }?.name

        // A challenge name with no matching challenge falls through to the full course list.
        if(currentChallengeName != null && currentChallenge != null) {
            UniversityFromChallenge(
                selectedOption = selectedOption.value,
                curriculaFromChallenge = curriculaFromChallenge,
                numberCoursesWatched = currentChallenge.coursesCompleted.toString() + " / " + currentChallenge.courseCompletionTarget.toString(),
                progressTarget = currentChallenge.coursesCompleted.toFloat() / currentChallenge.courseCompletionTarget,
                lastCurriculum = selectedOption.value,
                showFilterDialog = showFilterDialog.value,
                onSelectDialog = onSelectDialog,
                onShowFilter = remember { { showFilterDialog.value = !showFilterDialog.value } },
                courses = courses,
                onCourseClick = onCourseClickLocalV3
            )
        }else {
            // This local list shadows the state list and is sorted by name, with the "all" entry
            // first.
            val curricula = ArrayList(viewModel.uiState.universityV3Response!!.data.curricula.sortedBy { it.name })
            curricula.add( 0, CurriculumV3("",stringResource(R.string.university_burger_screen_all_courses),"","") )
            UniversityScreenComponent(
                courses = courses,
                curricula = curricula,
                lastCurriculum = answer,
                expandedFlag = expandedFlag.value,
                onSelect = onFilter,
                onCourseClick = onCourseClickLocalV3,
                onRefresh = {
                    viewModel.refreshData()
                },
            )
        }
    } else {
        SpinningProgressBar2()
    }
}
