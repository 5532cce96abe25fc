/*
 * Demo composables built with Jetpack Compose, entered through TestScreen, which calls the view
 * model's getInitialData while uiState reports not initialized. It shows a spinner until loading
 * completes, then shows the autocomplete example. The autocomplete filters a fixed city list with
 * getFilteredOptions and decides visibility with showDropDown, both recomputed from text state on
 * every composition. The remaining composables are standalone examples: a wrapping row of chips,
 * an ExoPlayer view bound to the lifecycle, and a Material 3 date picker.
 */
package com.cylarix.cylarix.view4.test

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.ChipDefaults
import androidx.compose.material.Chip
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.DatePicker
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.PlayerView
import com.cylarix.cylarix.view4.SpinningProgressBar2
import java.util.Locale

@Composable
fun TestScreen(viewModel: TestViewModel) {
    // Runs during composition, so the load call repeats on every recomposition until uiState
    // reports initialized.
    if (!viewModel.uiState.initialized) {
        viewModel.getInitialData()
    }

    if (!viewModel.uiState.initialized) {
        SpinningProgressBar2()
    } else {
        // Even after initialization, a null sampleEmails keeps the spinner on screen.
        if (viewModel.uiState.sampleEmails == null) {
            SpinningProgressBar2()
        } else {
            AutocompleteDropdownExample()
        }

    }
}

/**
 * The checks run in order and compare case-insensitively. Typing "Mum" gives two matches and three
 * characters, so it returns true. After "Mumbai" is picked, clickedText equals the text, so it
 * returns false. "Pun" matches only "Pune", so a single option also returns false.
 */
fun showDropDown(textBoxText: String,
                 clickedText: String,
                 filteredOptions: ArrayList<String>): Boolean {
    val inputLowercase = clickedText.lowercase(Locale.ROOT)
    val valueLowercase = textBoxText.lowercase(Locale.ROOT)

    return when {
        inputLowercase == valueLowercase -> false
        filteredOptions.size <= 1 -> false
        textBoxText.length >= 3 -> true
        else -> false
    }
}

/**
 * Below three characters the same list instance comes back unfiltered. From three characters on, a
 * new list holds the case-insensitive substring matches, so "bai" yields Mumbai and Mumbaidigi.
 */
fun getFilteredOptions(
    options: ArrayList<String>,
    textBoxText: String
): ArrayList<String> {
    if (textBoxText.length >= 3) {
        return ArrayList(
            options.filter { value ->
                value.lowercase(Locale.ROOT).contains(textBoxText.lowercase(Locale.ROOT))
            }
        )
    } else {
        return options
    }
}

@Composable
fun AutocompleteDropdownExample() {
    var expanded by remember { mutableStateOf(false) }
    // Not remembered, so the list is rebuilt on each composition. That is harmless because it is
    // only read.
    val options = ArrayList(listOf("Delhi", "Mumbai", "Mumbaidigi", "Chennai", "Kolkata", "Hyderabad", "Bengaluru", "Pune"))
    var textBoxText by remember { mutableStateOf("") }
    var clickedText by remember { mutableStateOf("") }
    // Holds the field's measured size in pixels so the menu can match its width.
    var mTextFieldSize by remember { mutableStateOf(Size.Zero)}

    val filteredOptions = getFilteredOptions(options, textBoxText)
    val showDropDown = showDropDown(textBoxText, clickedText, filteredOptions)
    // Recomputed from the text on every composition. A dismissal stores the text as clickedText,
    // so the menu stays closed until the text changes.
    expanded = showDropDown

    Column(
        modifier = Modifier.padding(20.dp),
        horizontalAlignment = Alignment.Start) {

        OutlinedTextField(
            value = textBoxText,
            onValueChange = { textBoxText = it },
            modifier = Modifier
                .fillMaxWidth()
                .onGloballyPositioned { coordinates ->
                    mTextFieldSize = coordinates.size.toSize()
                },
        )

    if (expanded) {
        // Converts pixels to dp. Before the first measurement Size.Zero gives a zero width.
        val width = with(LocalDensity.current) { mTextFieldSize.width.toDp() }
            DropdownMenu(
                expanded = true,
                onDismissRequest = {
                    clickedText = textBoxText
                    expanded = false
                },
                modifier = Modifier
                    .width(width),
                properties = PopupProperties(
                    focusable = false
                )
            ) {

                for(option in filteredOptions) {
                    // Setting both values to the option makes showDropDown's equality rule close
                    // the menu on the next composition.
                    DropdownMenuItem(onClick = {
                        textBoxText = option
                        clickedText = option
                        expanded = false

                    }) {
                        Text(text = option)
                    }
                }


            }
        }
    }
}

/**
 * Emits one chip per value and wraps chips onto new lines when the row is full.
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalLayoutApi::class)
@Composable
fun FlowWithAutoCompleteExample(values: ArrayList<String>) {
    FlowRow(modifier = Modifier
        .padding(8.dp)) {
        for (v in values) {
            FlowItem(v)
        }
    }
}

@ExperimentalMaterialApi
@Composable
fun FlowItem(value: String) {
    // The click handler does nothing. The close icon has no content description, so accessibility
    // services skip it.
    Chip(
        onClick = {},
        border = BorderStroke(ChipDefaults.OutlinedBorderSize, Color.Red),
        colors = ChipDefaults.chipColors(
            backgroundColor = Color.White,
            contentColor = Color.Red),
        leadingIcon = {
            Icon(Icons.Filled.Close, contentDescription = null)
        })
    {
        Text(text = value)
    }
}

@Composable
fun ExoPlayerExample() {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect below reads the lifecycle owner through this state, which always holds the latest
    // owner.
    val lifeCycleOwnerState = rememberUpdatedState(lifecycleOwner) //makes the current lifecycle observable to change
    // Built on each composition, but only the first instance reaches the remembered player.
    val mediaItem = MediaItem.Builder()
        .setUri("https://videos.example/university/1.%20Budgeting%20Fundamentals.mp4")
        .build()

    // A single player survives recompositions. It is prepared up front but waits for playWhenReady
    // before starting.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(mediaItem)
            prepare()
            playWhenReady = false
        }
    }

    Column() {
        Text(text = "Todo: ExoPlayerExample")

        // The factory runs once to create the view and attach the shared player.
        AndroidView(factory = {
            PlayerView(context).apply {
                player = exoPlayer
            }
        })

        // Keyed on Unit, so the observer is registered once and cleaned up only when the
        // composable leaves the composition.
        DisposableEffect(key1 = Unit) {
            val observer = LifecycleEventObserver { _, event ->
                when (event) {
                    // Pauses playback when the host goes to the background. Other events are
                    // ignored, so playback does not resume on its own.
                    Lifecycle.Event.ON_PAUSE -> exoPlayer.pause()
                    else -> Unit
                }
            }

            // The lifecycle is read once, and the same object is used to remove the observer
            // later.
            val lifecycle = lifeCycleOwnerState.value.lifecycle
            lifecycle.addObserver(observer)

            onDispose {
                lifecycle.removeObserver(observer)
                // Releasing frees the decoder, and the player must not be used afterward.
                exoPlayer.release()
            }

        }
    }
}

/**
 * Material Design 3 date picker that shows the selected date timestamp.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DatePickerExample() {
    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        val datePickerState =
            rememberDatePickerState(
                initialSelectedDateMillis = 1578096000000,
            )
            DatePicker(
                state = datePickerState,
                modifier = Modifier.padding(16.dp)
            )

            // Recomposes whenever the selection changes and shows "no selection" when
            // selectedDateMillis is null.
            Text(
                text = "Selected date timestamp: ${datePickerState.selectedDateMillis ?: "no selection"}",
            )
    }
}
