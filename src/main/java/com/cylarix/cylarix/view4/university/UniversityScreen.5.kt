package com.cylarix.cylarix.view4.university

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.School
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CurriculumV3

@Composable
fun UniversityGridPreview(){
    val courses = getSampleCourses(5)
    CourseGrid(courses, arrayListOf(), {}, LazyGridState())
}

@Composable
fun CourseGrid(
    courses: List<CourseV3>,
    curricula: List<CurriculumV3>,
    onCourseClick: (CourseV3) -> Unit,
    listState: LazyGridState
){
    // With two fixed columns, five courses fill three rows and leave one tile alone in the last
    // row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
    ) {
        // Each tile gets its curriculum looked up by a linear scan of the list.
        items(courses) { course ->
            UniversityTile(course, getCurricula(course, curricula), onCourseClick)
        }
        // Trailing space below the last row
        item {
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}

// Finds the curriculum a course belongs to, or null when it has none or it is not in the list
private fun getCurricula(course: CourseV3, curricula: List<CurriculumV3>): CurriculumV3? {
    // A course with a null or empty id never matches, even if a curriculum has an empty id.
    if (!course.curriculumId.isNullOrEmpty()) {
        for (curriculum in curricula) {
            // If several curricula share an id, the first in list order wins.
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
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives opaque red.
        // An unrecognised string throws and lands in the catch below.
        Color(AndroidColor.parseColor(curricula.color))
    } catch (e: Exception) {
        Color.Blue
    }
}

@Composable
fun getIconPainter(curriculum: CurriculumV3?): Pair<Painter, Color> {
    if (curriculum != null && !curriculum.icon.isNullOrEmpty()) {
        // Known icon keys pick a matching drawable. Any other key still keeps the curriculum's own
        // colour and only swaps in the default drawable.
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
    // Used when there is no curriculum or its icon is null or empty. This is the only path that
    // gives blue without reading the curriculum colour.
    return Pair(painterResource(R.drawable.svg_university_default), Color.Blue)
}

@Composable
fun getIcon(curriculum: CurriculumV3?): ImageVector {
    if (curriculum != null && !curriculum.icon.isNullOrEmpty()) {
        return Icons.Default.School
    }
    return Icons.Default.School
}
