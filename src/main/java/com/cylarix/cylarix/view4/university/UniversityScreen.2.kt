package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.network2.CourseProgram
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CurriculumV3
import com.cylarix.cylarix.view4.isScrollingUp
import kotlinx.coroutines.launch

// This file holds part of the university screen: curriculum lookup and the refreshable
// component that lays out the header and course grid.
// UniversityScreenHeader and CourseGrid are declared in other parts of the file.
fun generateCurricula(viewModel: UniversityViewModel, currentChallenge: CourseProgram?): MutableList<String> {
    // Must only be called once universityV3Response has loaded, since the !! throws otherwise.
    val courses: List<CourseV3> = viewModel.uiState.universityV3Response!!.data.courses

    return if (currentChallenge == null) {
        // With no challenge, every course counts. The result is distinct curriculum ids, sorted,
        // not curriculum names.
        courses
            .distinctBy { course ->
                course.curriculumId
            }
            .mapNotNull { course ->
                course.curriculumId
            }
            .sorted().toMutableList()
    } else {
        // Only courses listed in the challenge count, so a challenge with no matching courses
        // yields an empty list.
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

@Composable
fun UniversityScreenComponent(
    courses: List<CourseV3>,
    curricula: List<CurriculumV3>,
    curriculumName: String,
    hasFilteredCurriculum: Boolean,
    onFilter: (String) -> Unit,
    onCourseClick: (CourseV3) -> Unit,
    refreshData: () -> Unit
) {
    val refreshScope = rememberCoroutineScope()
    var refreshing by remember { mutableStateOf(false) }
    val listState = rememberLazyGridState()
    val firstVisibleItemScrollOffset by remember { derivedStateOf { listState.firstVisibleItemScrollOffset } }
    // The header is only shown while scrolling up at the very top of the grid
    val modifier =
        if (isScrollingUp(listState) && firstVisibleItemScrollOffset == 0) Modifier
            .padding(start = 20.dp, bottom = 20.dp)
            .fillMaxWidth() else Modifier.size(0.dp)

    // refreshData is not a suspend function, so refreshing turns false as soon as it returns; if
    // it only starts background work, the indicator hides before that work finishes.
    fun refresh() = refreshScope.launch {
        refreshing = true
        refreshData()
        refreshing = false
    }

    // The indicator shows while refreshing is true, and a pull calls refresh.
    val pullRefreshState = rememberPullRefreshState(refreshing, ::refresh)
    val pullRefreshModifier = Modifier.pullRefresh(pullRefreshState)

    Box(modifier = pullRefreshModifier, contentAlignment = Alignment.TopStart) {
        Column(modifier = Modifier.fillMaxHeight()) {
            UniversityScreenHeader(
                curricula.map { curriculum -> curriculum.name }, // curricula names
                curriculumName, // current curriculum name
                hasFilteredCurriculum,
                onFilter, // takes in the name of the curriculum
                modifier
            )

            CourseGrid(
                courses,
                curricula,
                onCourseClick,
                listState
            )
        }
        // Declared after the Column so it draws on top of the header and grid.
        PullRefreshIndicator(refreshing, pullRefreshState, modifier = Modifier.align(Alignment.TopCenter))
    }
}
