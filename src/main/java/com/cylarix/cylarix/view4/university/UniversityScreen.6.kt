package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Card
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.CourseV3
import com.cylarix.cylarix.network2.CourseV3Status
import com.cylarix.cylarix.network2.CurriculumV3

/*
 * One course card: curriculum name and icon, an in-progress banner or a
 * completed check, and a footer with the course details.
 */
@Composable
fun UniversityTile(course: CourseV3, curriculum: CurriculumV3?, onCourseClick: (CourseV3) -> Unit) {

    // The icon and the card background come from one lookup, which takes a null curriculum.
    val (curriculumPainter, tileColor) = getIconPainter(curriculum)

    // Padding comes before aspectRatio and clickable, so the 4dp margin is neither sized into the
    // 1.59 ratio nor clickable. A 318dp-wide tile is 200dp tall.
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

                // Weights 1.5 to 1 split the row 60/40 between name and icon. A 250dp row gives
                // the name 150dp and the icon 100dp.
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

            // The banner and the completed check test one status value for different states, so at
            // most one of them shows.
            if (course.courseStatus == CourseV3Status.InProgress) {
                // Box draws children in order, so this banner, the check and the footer paint over
                // the name and icon row.
                Surface(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .fillMaxWidth()
                        .defaultMinSize(minHeight = 35.dp),
                    color = Color(0xAA000000)
                ) {
                    Row {
                        // Equal weights on both spacers split the leftover width, which centres
                        // the text.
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

            Surface(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth(),
                color = Color(0x33000000)
            ) {
                Row(modifier = Modifier.padding(2.dp)) {
                    val lessonText = "${course.commitmentText}\n${course.currentLessonDateRabbitText}"
                    Text(text = lessonText, style = TextStyle(color = Color.White, fontSize = 12.sp))
                }
            }
        }
    }
}
