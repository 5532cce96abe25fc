/*
 * Shows ChallengeDescription for one program in a Material bottom sheet. setProgram has to be
 * called before the sheet is shown, because onCreateView reads the program back from the fragment
 * arguments and throws without it. The arguments keep the program when the sheet is recreated, and
 * the Compose content is disposed along with the view.
 */
package com.cylarix.cylarix.view4.challengeDescription

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The sheet that describes a program the first time the user opens it (ActivitiesClickHelper), or
 * one picked from the available programs: ChallengeDescription, whose button marks the program as
 * started and opens its detail. Closing it otherwise (a swipe, back, a tap outside) is reported.
 */
class ChallengeDescriptionBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        const val EXTRA_PROGRAM_STUB = "EXTRA_PROGRAM_STUB"
        const val EXTRA_IS_FROM_AVAILABLE = "EXTRA_IS_FROM_AVAILABLE"
    }

    /**
     * Replaces the whole arguments bundle, so a second call drops the first program.
     */
    fun setProgram(program: StubProgram, isFromAvailable: Boolean = false) {
        arguments = Bundle().apply {
            putParcelable(EXTRA_PROGRAM_STUB, program)
            putBoolean(EXTRA_IS_FROM_AVAILABLE, isFromAvailable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // API 33 added the typed getParcelable, and older versions use the deprecated untyped one.
        // Either way, the !! throws if no program was set.
        val program = if (Build.VERSION.SDK_INT >= 33) {
            args.getParcelable(EXTRA_PROGRAM_STUB, StubProgram::class.java)
        } else {
            @Suppress("DEPRECATION") args.getParcelable(EXTRA_PROGRAM_STUB)
        }!!
        // Absent, the flag reads as false.
        val isFromAvailable = args.getBoolean(EXTRA_IS_FROM_AVAILABLE)
        return ComposeView(requireContext()).apply {
            // A fragment's view can be destroyed and recreated while the fragment lives, so the
            // composition is tied to the view's lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                ChallengeDescription(program, { dismiss() }, isFromAvailable)
            }
        }
    }

    /**
     * onCancel runs for a swipe, back or an outside tap, but not for dismiss(), so the content's
     * own close is not reported.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        PendoHelper.trackEvent(PendoEvent.Close_Challenge_Description_Modal)
    }
}
