package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CurriculumV3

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
    // Filling the height bounds the column, so the grid below the header gets only the space left
    // and scrolls within it.
    Column(
        modifier = Modifier.fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){
        // The filter selection and dialog visibility are held by the caller; this only forwards
        // them and their callbacks.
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

        // The grid receives the same curricula list as the header.
        CourseGrid(courses, curricula, onCourseClick, LazyGridState())
    }
}
