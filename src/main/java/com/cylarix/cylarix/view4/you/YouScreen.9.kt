package com.cylarix.cylarix.view4.you

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.tooling.preview.Preview
import com.cylarix.cylarix.network2.MissionStatement

@Preview(showBackground = true)
@Composable
fun YouBottomPreview() {
    // remember keeps one list across recompositions, and mutableStateListOf makes any add or
    // remove redraw the composables that read it.
    val list = remember {
        mutableStateListOf<MissionStatement>(
            MissionStatement(
                0,
                "Help our employees reach their goals!",
                false,
                true
            ),
            MissionStatement(1, "This is our wellness mission - can't edit", false, true),
            MissionStatement(
                2,
                "My mission is to become the best I can be! Blah, blah, blah, blah blah",
                true,
                true
            )
        )
    }
    // The empty lambda makes this callback do nothing in the preview.
    YouScreenBottom(list, {})
}

@Preview(showBackground = true)
@Composable
fun YouEditModalPreview() {
    EditMissionStatementModal("Text", {}, {})
}

// Setters for the mission statement text state.
private fun youScreenLambda3(
    state: MutableState<String>,
    value: String
) {
    // Assigning value makes every composable that read this state recompose.
    state.value = value
}

private fun editMissionStatementModalLambda36(
    state: MutableState<String>,
    value: String
) {
    state.value = value
}

private fun youScreenLambda6(
    state: MutableState<String>,
    value: String
) {
    state.value = value
}
