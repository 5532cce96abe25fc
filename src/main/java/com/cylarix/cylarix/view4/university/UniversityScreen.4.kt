package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper

// Curriculum filter: shows the selected curriculum and opens a dropdown of all curricula on tap.
@Composable
fun CurriculumDropDownMenu(
    curricula: List<String>,
    curriculumName: String?,
    onFilter: (String?) -> Unit
) {

    val context = LocalContext.current
    // Remembered without a key, so this is computed only on first composition. A later change to
    // curriculumName does not update the label, and a null name shows the localized "all courses"
    // text.
    var selectedText by remember {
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
                    // The event is tracked on every tap of the row, whether or not a curriculum is
                    // then chosen.
                    PendoHelper.trackEvent(PendoEvent.University_Filter)
                    expanded = true
                },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            // Declared inside the Row so the popup is anchored to the tappable header.
            DropdownMenu(
                expanded = expanded, onDismissRequest = { expanded = false },
            ){
                // onFilter only ever receives a non-null curriculum from here, even though its
                // type allows null. An empty list opens a menu with no items.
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

            // Shows the local selection, which changes before onFilter is called.
            Text(
                text = selectedText,
                style = TextStyle(
                    color = colorResource(id = R.color.primary_text_color),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif
                )
            )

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
    UniversityScreenHeader(emptyList(), null, false, {}, Modifier)
}
