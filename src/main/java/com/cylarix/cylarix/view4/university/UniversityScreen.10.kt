package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CurriculumV3
import com.cylarix.cylarix.view4.ComposeBrandHelper

@Composable
fun UniversityFilterDialog(
    curricula: List<CurriculumV3>,
    selectedOption: String,
    onSelectDialog: (String) -> Unit,
    triggerDialog: () -> Unit
) {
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
            UniversityFilterDialogContent(primaryColor, triggerDialog, curricula, selectedOption, onSelectDialog)
        }
    }
}

@Preview
@Composable
fun UniversityProgressPreview() {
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
    UniversityFilterDialog(emptyList(), "", {},  {})
}

fun getSampleCourses(count: Int): ArrayList<CourseV3> {
    val courses = ArrayList<CourseV3>()
    // The range is inclusive, so count 3 gives three courses; zero or a negative count gives an
    // empty list.
    for (i in 1.. count) courses.add(getSampleCourse(i))
    return courses
}

fun getSampleCourse(seed: Int): CourseV3 {
    return CourseV3(
        "Course-Id-1234",
        "CourseTitle",
        "CourseDescription",
        "Completed",
        "CurriculumId"
    )
}
