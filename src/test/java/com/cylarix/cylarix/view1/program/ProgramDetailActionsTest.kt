/*
 * Exercises the action button and side panels of the program detail screen against the program
 * data held in TestBackend.state. A test may first change that state, for example by taking part
 * in a program, adding the user to a team or adding a permission. It then opens the screen through
 * the ProgramScreens rule and clicks through buttons and dialogs. Results are checked both on
 * screen and in the state, which shows each request reached the server side. Dialogs are looked up
 * among the fragment manager's fragments and waited for with idleUntil, because they show only
 * after data arrives.
 */
package com.cylarix.cylarix.view1.program

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.backend.BoardRoutes
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network2.TrackerStub
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import com.cylarix.cylarix.view1.program.group.GroupDialog
import com.cylarix.cylarix.view3.tracking.AlternativeChallengeBottomSheetDialog
import com.cylarix.cylarix.view1.program.peer.JoinPeerToPeerDialog
import com.cylarix.cylarix.view1.program.peer.PeerToPeerInviteDialog
import com.cylarix.cylarix.view1.trackerv3.TrackerPickerDialogV3
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewAbstractV4
import com.cylarix.cylarix.view1.trackerv4.TrackerEntryListViewFitnessV4
import com.cylarix.cylarix.view4.university.UniversityScreenFromChallengeActivity
import com.ixreria.cylarix.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.parceler.Parcels
import org.robolectric.RobolectricTestRunner

/** The program detail screen's actions: tracking, courses, the HRA, groups, participants, the message board. */
@RunWith(RobolectricTestRunner::class)
class ProgramDetailActionsTest {
    @get:Rule
    val screens = ProgramScreens()

    /**
     * A getter, so every read goes back to TestBackend.state as it stands at that moment.
     */
    private val state get() = TestBackend.state

    /**
     * Looks a team up by id in the board data; first() throws if no team has that id.
     */
    private fun team(id: String) = BoardRoutes.boards(state).teams.first { it.id == id }

    /** The participant rows' names (each row: a name, then the remove icon for a captain). */
    private fun names(list: LinearLayout) = (0 until list.childCount).map {
        ((list.getChildAt(it) as RelativeLayout).getChildAt(0) as TextView).text.toString()
    }

    @Test
    fun trackingOpensTheEntryListOrFirstThePicker() {
        // With a single tracker, Action opens the entry list directly, carrying the challenge id
        // and the tracker stub.
        screens.takePart("p-alt-walk")
        var activity = screens.open("p-alt-walk")
        activity.btnAction.performClick()
        var list = screens.nextStarted(activity)
        assertEquals(TrackerEntryListViewFitnessV4::class.java.name, list.component!!.className)
        assertEquals("p-alt-walk", list.getStringExtra("EXTRA_CHALLENGE_ID"))
        assertEquals("tr-run", Parcels.unwrap<TrackerStub>(list.getParcelableExtra(TrackerEntryListViewAbstractV4.EXTRA_TRACKER_STUB)).trackerId)

        // Two trackers: the picker comes first.
        screens.takePart("p-team")
        // Without a team, a group challenge asks for a group first (see the group test), so the
        // user joins team-b before the screen opens.
        team("team-b").memberIds.add(TestBackend.USER_ID)
        activity = screens.open("p-team")
        activity.btnAction.performClick()
        val picker = idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<TrackerPickerDialogV3>().firstOrNull()?.dialog }
        val rows = picker.findViewById<RecyclerView>(R.id.recyclerView)
        // Position 1 is the second tracker, tr-steps, as the assertion below checks.
        idleUntil { rows.findViewHolderForAdapterPosition(1) }.itemView.performClick()
        list = screens.nextStarted(activity)
        assertEquals("tr-steps", Parcels.unwrap<TrackerStub>(list.getParcelableExtra(TrackerEntryListViewAbstractV4.EXTRA_TRACKER_STUB)).trackerId)
    }

    @Test
    fun aSelfReportedOutcomeOpensItsQuickTrackSheet() {
        // A screening whose outcome the user reports (an Outcomes challenge itself has no button here).
        state.program("p-outcome").programSubType = "HealthScreening"
        val activity = screens.open("p-outcome", TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        assertEquals("Report", activity.btnAction.text.toString())
        activity.btnAction.performClick()
        // The cast is nullable so idleUntil keeps waiting while no fragment carries the
        // ModalBottomSheet tag.
        val sheet = idleUntil { activity.supportFragmentManager.findFragmentByTag("ModalBottomSheet") as AlternativeChallengeBottomSheetDialog? }
        assertTrue(sheet.isFromChallengeDetail)
        assertEquals("p-outcome", sheet.program!!.id)
    }

    @Test
    fun learningOpensTheProgramsCourses() {
        screens.takePart("p-course")
        val activity = screens.open("p-course")
        assertEquals("Start the course", activity.btnAction.text.toString())
        activity.btnAction.performClick()
        val university = screens.nextStarted(activity)
        assertEquals(UniversityScreenFromChallengeActivity::class.java.name, university.component!!.className)
        assertEquals("Stress Less", university.getStringExtra(UniversityScreenFromChallengeActivity.EXTRA_UNIVERSITY_TARGET))
    }

    @Test
    fun theHraButtonOpensTheResultsOfACompletedAssessment() {
        // A fresh HRA timer keeps the password dialog away, so the click goes straight on to the
        // results.
        PreferencesUtil.updateHRATimer() // the password was given a moment ago
        val activity = screens.open("p-hra")
        assertEquals("Take the assessment", activity.btnAction.text.toString())
        activity.btnAction.performClick()
        // Alex completed the assessment (the stand-in's submission), so the results open.
        assertEquals(HraResultActivityV3::class.java.name, screens.nextStarted(activity).component!!.className)
    }

    @Test
    fun aGroupChallengeAsksForAGroupAndSwitchesToIt() {
        screens.takePart("p-team")
        val activity = screens.open("p-team")
        // Joining a group challenge without a team opens GroupDialog by itself, before any click.
        val picker = idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<GroupDialog>().firstOrNull()?.dialog }
        val groups = picker.findViewById<RecyclerView>(R.id.recyclerViewGroups)
        // Choosing position 1 puts the user's id into team-b's members and shows Night Owls as the
        // group.
        idleUntil { groups.findViewHolderForAdapterPosition(1) }.itemView.performClick() // Night Owls
        idleUntil { activity.txtGroup.takeIf { it.text.toString() == "Night Owls" } }
        assertTrue(TestBackend.USER_ID in team("team-b").memberIds)
        assertFalse(activity.isFinishing)
        // The participant list now shows the members of the chosen team.
        assertEquals(listOf("Alex Morgan", "Casey Brooks"), names(activity.findViewById(R.id.linearLayoutParticipants)))
    }

    @Test
    fun aCaptainInvitesAndRemovesPeerToPeerParticipants() {
        screens.takePart("p-pair")
        val activity = screens.open("p-pair")
        val participants = activity.findViewById<LinearLayout>(R.id.linearLayoutParticipants)
        // Two participant rows must exist before reading them, since the list fills only after the
        // participants arrive.
        idleUntil { participants.takeIf { it.childCount == 2 } }
        assertEquals(listOf("Alex Morgan (Captain)", "Sam Rivera"), names(participants))
        assertEquals(listOf("Riley Chen"), names(activity.findViewById(R.id.linearLayoutInvitees)))

        activity.findViewById<View>(R.id.btnInvite).performClick()
        val invite = idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<PeerToPeerInviteDialog>().firstOrNull()?.dialog }
        invite.findViewById<EditText>(R.id.editTxtSearch).setText("casey")
        invite.findViewById<View>(R.id.btnSearch).performClick()
        val results = invite.findViewById<LinearLayout>(R.id.layoutResults)
        idleUntil { results.takeIf { it.childCount == 1 } }
        (results.getChildAt(0) as CheckBox).performClick()
        invite.findViewById<View>(R.id.btnSendInvites).performClick()
        idleUntil { if (invite.isShowing) null else true } // the answer has come back and asked for the reload
        // The invite is recorded in the state as an Invited participation for u-b-casey.
        assertEquals("Invited", state.participation("u-b-casey", "p-pair").status)

        // The reload lists Casey as invited; removing Sam takes Sam out of the challenge.
        val invitees = activity.findViewById<LinearLayout>(R.id.linearLayoutInvitees)
        // The reload is delayed, so the clock is moved on by ProgramScreens.advance before waiting
        // for the second invitee row.
        screens.advance(3)
        idleUntil { invitees.takeIf { it.childCount == 2 } }
        ((participants.getChildAt(1) as RelativeLayout).getChildAt(1)).performClick()
        // The click above hits child 1 of the second row, the remove icon a captain sees; the wait
        // ends when u-2 no longer takes part.
        idleUntil { if (state.participation("u-2", "p-pair") == null) true else null }
        assertEquals(1, participants.childCount)
    }

    @Test
    fun aGroupCoordinatorRemovesAMember() {
        // With ManageParticipants on p-team, OTHER_EMAIL's user, shown as captain, can remove team
        // members.
        state.program("p-team").permissions.add("ManageParticipants")
        val activity = screens.open("p-team", TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val participants = activity.findViewById<LinearLayout>(R.id.linearLayoutParticipants)
        idleUntil { participants.takeIf { it.childCount == 2 } }
        assertEquals(listOf("Sam Rivera (Captain)", "Riley Chen"), names(participants))
        ((participants.getChildAt(1) as RelativeLayout).getChildAt(1)).performClick()
        // The wait ends once u-b-riley has left team-a's member list.
        idleUntil { if ("u-b-riley" !in team("team-a").memberIds) true else null }
    }

    @Test
    fun anInvitedUserJoinsThroughTheInvitation() {
        // An Invited participation makes the screen open JoinPeerToPeerDialog by itself.
        state.participation("u-2", "p-pair").status = "Invited"
        val activity = screens.open("p-pair", TestBackend.OTHER_EMAIL, TestBackend.OTHER_PASSWORD)
        val invitation = idleUntil { activity.supportFragmentManager.fragments.filterIsInstance<JoinPeerToPeerDialog>().firstOrNull()?.dialog }
        assertEquals("You are invited to Walk Buddies.", invitation.findViewById<TextView>(R.id.txtInvitation).text.toString())
        invitation.findViewById<View>(R.id.btnJoin).performClick()
        idleUntil { if (invitation.isShowing) null else true } // the answer has come back and asked for the reload
        assertEquals("Current", state.participation("u-2", "p-pair").status)
        screens.advance(3)
        // The screen's own copy of the program turns Current only after the delayed reload.
        idleUntil { activity.programFull.takeIf { it.status == V3Program.StatusEnum.Current } }
    }

    @Test
    fun aMessageIsPostedToTheBoard() {
        screens.takePart("p-pair")
        val activity = screens.open("p-pair")
        // The message panel shows only once the program has loaded, and the board starts with no
        // messages.
        idleUntil { activity.layoutMessages.takeIf { it.visibility == View.VISIBLE } }
        val board = activity.findViewById<RecyclerView>(R.id.messageRecyclerView)
        assertEquals(0, board.adapter!!.itemCount)
        activity.findViewById<EditText>(R.id.editTxtMessage).setText("Lunch walk at noon?")
        activity.findViewById<View>(R.id.btnSend).performClick()
        idleUntil { board.adapter?.takeIf { it.itemCount == 1 } }
        // single() fails unless exactly one board message belongs to p-pair.
        val posted = BoardRoutes.boards(state).messages.single { it.sourceId == "p-pair" }
        assertEquals("Lunch walk at noon?", posted.text)
        assertEquals(TestBackend.USER_ID, posted.userId)
        // ifEmpty turns an empty field into null, so this passes only when sending cleared the
        // input.
        assertNull(activity.findViewById<EditText>(R.id.editTxtMessage).text.toString().ifEmpty { null })
    }
}
