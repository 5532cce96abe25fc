/*
 * Compose screens that show a challenge team: a header with the team name, then either the members
 * sorted by last name or, in the Max variant, a fixed message in place of the list. Both screens
 * can append a change-teams button. That button records an analytics event for fitness and count
 * challenges, posts a Team_Change event on the default EventBus and then closes the hosting
 * activity. Data flows one way from the ProgramGroup argument, and no state is remembered between
 * recompositions.
 */
package com.cylarix.cylarix.view4.challengeDetail.team

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroup
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupDetail
import com.cylarix.cylarix.network1.v3Challenges.ProgramGroupDetailUser
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view3.BasicEvent
import com.cylarix.cylarix.view3.EventType
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.WhiteButtonBlueBorder
import org.greenrobot.eventbus.EventBus

@Composable
@Preview
fun TeamScreenPreview() {
    // The member list is empty, so the preview exercises TeamScreen with no real members, and
    // passing true also renders the change button.
    val users = ArrayList<ProgramGroupDetailUser>()
    val details = ProgramGroupDetail(1, 10, users, 100)
    val group = ProgramGroup("Otter Club", "id", "Full", details)
    TeamScreen(group = group, true, V3Program.TypeEnum.Challenge_Fitness)
}

/**
 * Uses the same header and optional change button as TeamScreen but shows one padded message
 * string instead of members, so group.details is never read here.
 */
@Composable
fun TeamScreenMax(group: ProgramGroup, showChangeGroup: Boolean, programTypeEnum: V3Program.TypeEnum) {
    Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
    ) {
        GenericHeader(text = stringResource(id = R.string.general_team))
        TeamHeader(group.name)
        Text(
                modifier = Modifier.padding(40.dp),
                text = stringResource(R.string.general_team_max),
                style = CommonTextStyles.medium
        )
        if (showChangeGroup)
            TeamChange(programTypeEnum)
    }
}

@Composable
fun TeamScreen(group: ProgramGroup, showChangeGroup: Boolean, programTypeEnum: V3Program.TypeEnum) {
    // Requires group.details to be non-null, because the !! throws NullPointerException otherwise.
    val allUsers = group.details!!.users
    // For String last names compareValues uses case-sensitive natural order, so "van Dyke" sorts
    // after "Young"; sortedWith is stable, so equal last names keep their incoming order.
    var sorted = allUsers.sortedWith{p1: ProgramGroupDetailUser, p2: ProgramGroupDetailUser  -> compareValues(p1.lastName, p2.lastName) }
    // The sorted result is a read-only List, so it is copied into an ArrayList to allow inserting
    // the placeholder at index 0 after sorting, keeping it on top whatever the names are.
    var all =  ArrayList(sorted)
    // The current user is listed first as "You"; the entry carrying the user's own id is dropped
    all.add(0, ProgramGroupDetailUser("You","","",false,""))
    // The filter runs after the insertion, so the placeholder is checked against the user id too,
    // and getUserId is called once per entry on every composition.
    val orderedUsers = all.filter {
        it.userId != PreferencesUtil.getUserId();
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GenericHeader(text = stringResource(id = R.string.general_team) )
        TeamHeader(group.name)
        LazyColumn(modifier = Modifier.padding(start = 10.dp)) {
            items(orderedUsers) { user ->
                TeamMember(user)
            }
        }
        if (showChangeGroup)
            TeamChange(programTypeEnum)
    }
}

@Composable
fun TeamChange(programTypeEnum: V3Program.TypeEnum) {
    // The as? cast gives null when the context is not an Activity, for example in a preview, and
    // finish is then skipped instead of throwing.
    val oActivity = LocalContext.current as? Activity
    Row(
            modifier = Modifier.fillMaxWidth().padding(top = 40.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
    ) {
        WhiteButtonBlueBorder(null, stringResource(R.string.general_change_teams), true) {
            // Other program types post the event and close without an analytics call.
            when(programTypeEnum) {
                V3Program.TypeEnum.Challenge_Fitness -> PendoHelper.trackEvent(PendoEvent.ChangeTeams_FitnessChallenge)
                V3Program.TypeEnum.Challenge_Count -> PendoHelper.trackEvent(PendoEvent.ChangeTeams_CountChallenge)
                else -> {}
            }
            // Posted before finish so subscribers are told about the change while this screen is
            // closing.
            EventBus.getDefault().post(BasicEvent(EventType.Team_Change))
            oActivity?.finish()
        }
    }
}

@Composable
fun TeamHeader(teamName: String) {
    val brandColor = ComposeBrandHelper.getComposeBrandingColor()

    // Bottom alignment together with the 10dp bottom padding on the text lifts the team name
    // slightly above the icon's lower edge.
    Row(
        modifier = Modifier.padding(start = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        Icon(
            imageVector = Icons.Default.Groups,
            contentDescription = "Team Icon",
            modifier = Modifier.padding(start = 10.dp, end = 16.dp).size(45.dp),
            tint = brandColor,
        )
        Text(text = teamName, modifier = Modifier.padding(bottom=10.dp), style = CommonTextStyles.header2)
    }
}

@Composable
@Preview
fun TeamMemberPreview() {
    TeamMember(ProgramGroupDetailUser("Bill","Baggins", "id", false, "Open"))
}
@Composable
fun TeamMember(user: ProgramGroupDetailUser) {
    // Plain concatenation, so if either part is blank the space separator still remains.
    val name =  user.firstName + " " + user.lastName

    Row(
            modifier = Modifier.fillMaxWidth().padding(10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
    ) {
        Text(text = name, style = CommonTextStyles.medium)
    }
}
