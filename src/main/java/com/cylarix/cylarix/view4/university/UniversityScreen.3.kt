package com.cylarix.cylarix.view4.university

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixreria.cylarix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Shows the refreshing state for a fixed delay, then reloads the data.
private fun CoroutineScope.refresh(
    refreshData: () -> Unit,
    refreshing: MutableState<Boolean>
): Job = launch {
    refreshing.value = true
    // The flag is set before the delay, so the indicator shows for at least 1.5 s and clears only
    // after refreshData returns.
    delay(1500)
    refreshData()
    refreshing.value = false
}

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
        // This runs in the composable body, so onFilter fires again on every recomposition until
        // the caller sets hasFilteredCurriculum to true for this curriculum.
        onFilter(curriculumName)

    Column(
        modifier = Modifier.fillMaxWidth().padding(0.dp, 40.dp, 0.dp, 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The caller's modifier applies only to this title, while the Column builds its own from
        // Modifier.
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

        // The automatic filter above and a pick from this menu go through the same onFilter
        // callback.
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
