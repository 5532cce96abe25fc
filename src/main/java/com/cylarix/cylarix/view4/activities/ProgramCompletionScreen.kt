/*
 * Renders a scrollable checklist of program levels, each with its requirements, and lets the user
 * collapse and expand completed levels. ProgramCompletionScreen keeps the set of collapsed level
 * names in Compose state, seeded by getMinimizedLevels so completed levels start collapsed. On
 * every recomposition getElements flattens the levels and that set into a typed row list. The
 * LazyColumn then draws each row with LevelComponent, RequirementComponent, GoodJobBuddy or
 * MallLock. Taps on a completed level's header call back into the screen's minimize or expand
 * lambdas, which swap in a new list and trigger the next rebuild.
 */
package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.TaskAlt
import androidx.compose.material.icons.outlined.Lock
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.cylarix.cylarix.network2.ProgramCompletionLevel
import com.cylarix.cylarix.network2.ProgramCompletionLevelRequirements
import com.cylarix.cylarix.network2.UserProgramCompletionResponse
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.GenericHeader

/**
 * Shared horizontal inset for the intro text, level headers, requirement rows and the no-action
 * message, so their text lines up in one column.
 */
val PROGRAM_COMPLETION_LEFT_MARGIN = 20.dp

@Preview(showBackground = true, widthDp = 360, heightDp = 800)
@Composable
fun TeamScreenPreview() {
    // Sample data for the design preview: three levels with small requirement lists, rendered
    // without an onBack handler.
    val reqs1 = ArrayList<ProgramCompletionLevelRequirements>()
    reqs1.add(ProgramCompletionLevelRequirements(false, "Complete the 'Game Night' challenge", "Activity-Id-0777d8d8-acbb-4d7a-bb91-99c9d07ebf45"))
    reqs1.add(ProgramCompletionLevelRequirements(true, "Earn 500 points", "Points"))
    val reqs2 = ArrayList<ProgramCompletionLevelRequirements>()
    reqs2.add(ProgramCompletionLevelRequirements(true, "Complete 2 of the challenges in the 'Challenge' section", "Section-Id-dc764633-d033-4c6d-971d-3e6ee05b2e35"))
    reqs2.add(ProgramCompletionLevelRequirements(true, "Complete 1 of the challenges in the 'Count' section", "Section-Id-ee9c7547-d281-4acc-aca0-bcad82445a46"))
    val reqs3 = ArrayList<ProgramCompletionLevelRequirements>()
    reqs3.add(ProgramCompletionLevelRequirements(false, "Complete the 'Game Night' challenge", "Activity-Id-0777d8d8-acbb-4d7a-bb91-99c9d07ebf45"))
    val levels = ArrayList<ProgramCompletionLevel>()
    levels.add(ProgramCompletionLevel(true, 100.0f, "T1", "", false, 0, reqs1))
    levels.add(ProgramCompletionLevel(false, 50.0f, "T2", "Bulldogs", true, 0, reqs2))
    levels.add(ProgramCompletionLevel(false, 0.0f, "T3", "", false, 3, reqs3))
    val resp = UserProgramCompletionResponse(4675.0f, levels, true)
    ProgramCompletionScreen(programCompletionResponse = resp)
}

@Composable
fun ProgramCompletionScreen(programCompletionResponse: UserProgramCompletionResponse, onBack: (() -> Unit)? = null) {


    // Stacks a fixed header and intro text above the lazy list, so only the level rows scroll.
    Column (
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GenericHeader(stringResource(com.ixreria.cylarix.R.string.program_requirements), onBack)

        Text(text = stringResource(com.ixreria.cylarix.R.string.program_requirements_you_must_complete),
            modifier = Modifier.padding(PROGRAM_COMPLETION_LEFT_MARGIN, 14.dp, PROGRAM_COMPLETION_LEFT_MARGIN, 10.dp),
            style = CommonTextStyles.small)

        // The set of collapsed level names, seeded once on first composition; a later
        // programCompletionResponse does not reset it.
        val minimizedLevels = remember { mutableStateOf(getMinimizedLevels(programCompletionResponse)) }

        // Remembered with no keys so the same lambda instance is passed down on every
        // recomposition.
        val minimize = remember {
            { value: String ->
                val newMin = ArrayList<String>()
                newMin.addAll(minimizedLevels.value)
                newMin.add(value)
                minimizedLevels.value = newMin
            }
        }

        // Counterpart of minimize: removes one occurrence of the name from a fresh copy, and does
        // nothing if the name is absent.
        val expand = remember {
            { value: String ->
                val newMin = ArrayList<String>()
                newMin.addAll(minimizedLevels.value)
                newMin.remove(value)
                minimizedLevels.value = newMin
            }
        }

        // Rebuilt on each recomposition from the current collapsed set, so toggling a level
        // immediately adds or drops its requirement and lock rows.
        val elements = getElements(programCompletionResponse.Levels, minimizedLevels.value)

        LazyColumn {
            // With a null key, rows are identified by position, so collapsing a level shifts the
            // identity of every row after it.
            items(elements.count(), key = null,
                contentType = { null })
            { index ->
                if (elements[index].type == ProgramCompletionUIType.Level) {
                    // Only element 0 is told it is first, which hides the divider above the top
                    // level; that element is always a Level row when any levels exist.
                    LevelComponent(level = elements[index].level!!,
                        index == 0,
                        minimizedLevels.value.contains(elements[index].level!!.Name),
                        minimize,
                        expand)
                }
                if (elements[index].type == ProgramCompletionUIType.Requirement) {
                    RequirementComponent(requirement = elements[index].requirement!!)
                }
                if (elements[index].type == ProgramCompletionUIType.GoodJobBuddy) {
                    GoodJobBuddy()
                }
                if (elements[index].type == ProgramCompletionUIType.Lock) {
                    MallLock()
                }
            }
        }
    }
}

/**
 * Collects the names of completed levels; levels are matched by Name, so two levels sharing a name
 * collapse and expand together.
 */
fun getMinimizedLevels(programCompletionResponse: UserProgramCompletionResponse): ArrayList<String> {
    return ArrayList(programCompletionResponse.Levels.filter { x -> x.IsCompleted }.map { x -> x.Name })
}

/**
 * Flattens levels into display rows in order: a Level row, then its requirements unless collapsed,
 * then either a no-action row or an optional lock row. For example, an expanded level with two
 * requirements and LockMallEnabled set gives four rows: Level, Requirement, Requirement, Lock. A
 * collapsed level with requirements gives only its Level row.
 */
fun getElements(levels: ArrayList<ProgramCompletionLevel>, minimizedLevels: ArrayList<String>): ArrayList<ProgramCompletionUIHolder> {
    val retval = ArrayList<ProgramCompletionUIHolder>()

    for (level in levels) {
        retval.add(ProgramCompletionUIHolder(ProgramCompletionUIType.Level, level, null))
        if (!minimizedLevels.contains(level.Name)) {
            for (requirement in level.Requirements) {
                retval.add(ProgramCompletionUIHolder(ProgramCompletionUIType.Requirement, null, requirement))
            }
        }

        // A level with no requirements gets the no-action row whether or not it is collapsed.
        if (level.Requirements.isNullOrEmpty()) {
            retval.add(ProgramCompletionUIHolder(ProgramCompletionUIType.GoodJobBuddy, null, null))
        }
        else {
            // The lock banner follows the requirements only while the level is expanded and
            // LockMallEnabled is true.
            if (!minimizedLevels.contains(level.Name) && level.LockMallEnabled) {
                retval.add(ProgramCompletionUIHolder(ProgramCompletionUIType.Lock, null, null))
            }
        }
    }

    return retval
}

@Composable
fun MallLock() {

    // A full-width grey band with a lock icon and message, centred horizontally.
    Column (
        modifier = Modifier
            .background(color = Color(0xFFE4E4E4))
            .fillMaxWidth()
            .padding(horizontal = 30.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row (
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically

        ) {
            Icon (
                imageVector = Icons.Outlined.Lock,
                contentDescription = "",
                modifier = Modifier.padding(end = 8.dp)

            )

            Text(text = stringResource(com.ixreria.cylarix.R.string.program_requirements_mall_lock))
        }
    }
}

@Composable
fun LevelComponent(level: ProgramCompletionLevel, first: Boolean, minimized: Boolean, minimizeLevel: (String) -> Unit, expandLevel: (String) -> Unit) {

    Column (
        modifier
        = Modifier
            .fillMaxWidth()
    ) {
        // Separates each level from the one above it. The chained paddings combine into 16dp of
        // vertical and 10dp of horizontal space around the line.
        if (!first) {
            Divider(
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 16.dp)
                    .padding(horizontal = 10.dp, vertical = 0.dp),
                color = Color.Black,
                startIndent = 0.dp,
                thickness = 0.5.dp)
        }

        Column (
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = PROGRAM_COMPLETION_LEFT_MARGIN, vertical = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row (modifier = Modifier
                .padding(bottom = 12.dp)
                .clickable {
                    if (level.IsCompleted) {
                        if (minimized) {
                            expandLevel(level.Name)
                        } else {
                            minimizeLevel(level.Name)
                        }
                    }
                },

                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically

                ) {

                // Completed levels get a green check before the name and an expand/collapse
                // chevron after it.
                if (level.IsCompleted) {
                    Icon (
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = "",
                        modifier = Modifier.padding(end = 8.dp),
                        tint = Color(0xFF35AA47)
                    )
                }

                // The weight makes the name take the remaining width, pushing the chevron to the
                // row's end.
                Text(text = level.Name,
                    modifier = Modifier.weight(1.0f),
                    fontWeight = FontWeight.Bold,
                    style = CommonTextStyles.header2)

                if (level.IsCompleted) {
                    Icon(
                        imageVector = if (minimized) Icons.Filled.ExpandLess else Icons.Filled.ExpandMore,
                        contentDescription = "Toggle",
                        modifier = Modifier
                            .size(38.dp),
                        tint = Color(0xFF767676)
                    )
                }
            }

            // Reward text and the requirements caption are hidden while collapsed, leaving only
            // the header row.
            if (!minimized) {
                if (!level.Reward.isNullOrEmpty()) {
                    // Removes " &nbsp;" first, then any remaining "&nbsp", so "Prize &nbsp;card"
                    // is shown as "Prizecard".
                    Text(
                        text = level.Reward!!.replace(" &nbsp;", "").replace("&nbsp", ""),
                        modifier = Modifier
                            .padding(bottom = 10.dp),
                        style = CommonTextStyles.medium
                    )
                }

                // The caption is skipped for levels without requirements, where the no-action row
                // appears instead.
                if (!level.Requirements.isNullOrEmpty()) {
                    Text(
                        text = stringResource(com.ixreria.cylarix.R.string.program_requirements_to_complete),
                        modifier = Modifier
                            .padding(bottom = 14.dp),
                        fontWeight = FontWeight.Bold,
                        style = CommonTextStyles.smallerMedium
                    )
                }
            }
        }
    }
}

@Composable
fun GoodJobBuddy() {

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PROGRAM_COMPLETION_LEFT_MARGIN, vertical = 0.dp)
            .padding(horizontal = 0.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top

    ) {
        Text(
            text = stringResource(com.ixreria.cylarix.R.string.complete_no_action_needed),
            style = CommonTextStyles.medium
        )
    }
}

@Composable
fun RequirementComponent(requirement: ProgramCompletionLevelRequirements) {

    // One requirement per row: a task icon followed by the requirement's display text, top-aligned
    // so wrapped text stays beside the icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = PROGRAM_COMPLETION_LEFT_MARGIN, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top

    ) {
        val checkColor = Color(0xFFD4D4D4)
        val completeColor = Color(0xFF2199E8)
        // The icon is blue when the requirement is completed and light grey when it is not, so
        // progress shows through colour alone.
        val outlineTint = if (requirement.IsCompleted) completeColor else checkColor
        Icon(imageVector = Icons.Filled.TaskAlt, contentDescription = "", tint=outlineTint)
        Text(
            text = requirement.DisplayText,
            modifier = Modifier.padding(start = 10.dp, bottom = 10.dp),
            style = CommonTextStyles.medium
        )
    }
}
