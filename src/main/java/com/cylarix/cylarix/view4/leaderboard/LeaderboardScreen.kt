/*
 * Renders a challenge leaderboard in Compose, with a team list and an individual list built from a
 * view model's `uiState`. `LeaderboardScreen` asks the view model to load data for the challenge
 * until the state reports it is initialized, and shows a spinner in the meantime. Once
 * `leaderboardDetails` is present, its `hasGroups`, `showGroups` and `showUsers` flags decide
 * whether the screen shows a tab switcher, the team list, the individual list, or a single list.
 * The tab choice is local remembered state, flipped through `LeaderboardTab`. The list components
 * fill a `LazyColumn` with row composables that share width constants, so header cells line up
 * with row cells. `isYesNo` hides the unit-total columns throughout.
 */
package com.cylarix.cylarix.view4.leaderboard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.ixreria.cylarix.R
import com.cylarix.cylarix.network2.GroupLeaderboardEntry
import com.cylarix.cylarix.network2.GroupUser
import com.cylarix.cylarix.network2.LeaderboardDetails
import com.cylarix.cylarix.network2.UserLeaderboardEntry
import com.cylarix.cylarix.util2.PreferencesUtil
import com.cylarix.cylarix.view4.CommonTextStyles
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.DecimalDisplayHelper
import com.cylarix.cylarix.view4.GenericHeader
import com.cylarix.cylarix.view4.SpinningProgressBar2
import com.cylarix.cylarix.view4.noRippleClickable

/**
 * Preview of the individual list: a header plus 50 mock rows, all named the same and ranked 1 to
 * 50.
 */
@Preview
@Composable
fun LeaderboardPreview() {
    LazyColumn(modifier = Modifier.padding(10.dp)) {
        // The mock list is built inside the `LazyColumn` content lambda, so it is rebuilt each
        // time that lambda runs.
        val mockLeaders = mutableListOf<UserLeaderboardEntry>()
        for (i in 1..50) {

            val g = UserLeaderboardEntry()
            g.userInfo = "First Last"
            g.rank = i
            mockLeaders.add(g)
        }
        item {
            // With `isYesNo` false and the individual flag true, the header shows all four
            // columns: Place, Name, Days and units.
            LeaderboardHeader(units = "units", isYesNo = false, isIndividualLeaderBoard = true)
        }
        // No key is given, so rows are keyed by position.
        items(mockLeaders.size) { index ->
            LeaderboardUser(mockLeaders.elementAt(index), false)
        }
    }
}


/**
 * Preview of the team list, using five default-constructed group entries.
 */
@Preview
@Composable
fun LeaderboardTeamPreview() {
    LazyColumn(modifier = Modifier.padding(10.dp)) {
        val mockLeaders = mutableListOf<GroupLeaderboardEntry>()
        for (i in 1..5) {
            val g = GroupLeaderboardEntry()
            mockLeaders.add(g)
        }



        // `TeamLeaderboardHeader` and `TeamLeaderboardItem` read from a `UIState`, so one is
        // assembled here with the mock groups set as `leaderboardDetails.groups`.
        val uiState = UIState()
        uiState.leaderboardDetails = LeaderboardDetails()
        uiState.leaderboardDetails!!.groups = mockLeaders

        item  {
            TeamLeaderboardHeader(uiState = uiState, isYesNo = false)
        }
        items(mockLeaders.size) { index ->
            TeamLeaderboardItem(mockLeaders, uiState, onTeamClick = {}, isYesNo = false, index = index)
        }
    }
}

/**
 * Top-level screen: a title header, then either a spinner or the leaderboard lists chosen from the
 * loaded details. Team clicks only reach `viewModel.pickTeam` when `enableGroupExpansion` is true.
 */
@Composable
fun LeaderboardScreen(viewModel: LeaderboardViewModel, challengeId: String, isYesNo: Boolean, enableGroupExpansion: Boolean) {
    // Starts on the teams tab. `remember` keeps the choice across recompositions, but not across
    // recreation of the composition.
    val teamsTabSelected = remember { mutableStateOf(true)}
    // When expansion is disabled, the click handler is still passed down but does nothing.
    val onProgramClick: (String) -> Unit = {id ->
        if (enableGroupExpansion) {
            viewModel.pickTeam(id)
        }
    }
    val toggleTeamsTabSelected: () -> Unit = {
        teamsTabSelected.value = !teamsTabSelected.value
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        GenericHeader( text = stringResource(id = R.string.leaderboard_screen_title))

        // Read during composition, so when the view model updates this state the screen recomposes
        // and picks the branch again.
        val uiState = viewModel.uiState

        // Runs in the composable body, so `getInitialData` is called on every recomposition until
        // `initialized` becomes true. The view model has to tolerate repeated calls for the same
        // `challengeId`.
        if (!uiState.initialized) {
            viewModel.getInitialData(challengeId)
        }
        // The spinner also stays up if loading finished but `leaderboardDetails` is still null.
        if (uiState.initialized && uiState.leaderboardDetails != null) {
            val composeBrandingColor = ComposeBrandHelper.getComposeBrandingColor()
            // Without groups, only the individual list is shown, whatever `showGroups` and
            // `showUsers` say.
            if (uiState.leaderboardDetails!!.hasGroups) {
                // Only when both lists are allowed does the user get tabs. The tab state then
                // picks which single list to render.
                if (uiState.leaderboardDetails!!.showGroups && uiState.leaderboardDetails!!.showUsers) {
                    LeaderboardTab(teamsTabSelected.value, composeBrandingColor) {
                        toggleTeamsTabSelected()
                    }
                    if (teamsTabSelected.value) {
                        TeamLeaderboardComponent(uiState, onProgramClick, isYesNo = isYesNo)
                    }
                    else {
                        IndividualLeaderboardComponent(uiState, isYesNo)
                    }
                }
                else {
                    // Here at most one of the flags is true, so at most one list appears. If both
                    // are false, only the title header is shown.
                    if (uiState.leaderboardDetails!!.showGroups) {
                        TeamLeaderboardComponent(uiState, onProgramClick, isYesNo = isYesNo)
                    }
                    if (uiState.leaderboardDetails!!.showUsers) {
                        IndividualLeaderboardComponent(uiState, isYesNo)
                    }

                }

            }
            else {
                IndividualLeaderboardComponent(uiState, isYesNo)
            }
        }
        else {
            SpinningProgressBar2()
        }

    }

}

/**
 * Column titles for a list. Place and the units column use the shared width constants, Name takes
 * the remaining width, and Days appears only for the individual list. For example, with `isYesNo`
 * true and the individual flag false, only Place and Name remain.
 */
@Composable
fun LeaderboardHeader(
    units: String,
    isYesNo: Boolean,
    isIndividualLeaderBoard: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            "Place",
            modifier = Modifier.width(PlaceWidth.dp),
            style = CommonTextStyles.small
        )
        Text(
            text = "Name",
            modifier = Modifier
                .weight(1f),
            style = CommonTextStyles.small
        )
        if (isIndividualLeaderBoard) {
        Text(
            text = "Days",
            modifier = Modifier
                    .width(DaysWidth.dp)
                    .padding(start = DaysTotalPaddingStart.dp),
            style = CommonTextStyles.small
        )
        }
        if (!isYesNo) {
            // The first character of the unit label is upper-cased, so "steps" shows as "Steps".
            Text(
                text = units.capitalize(),
                modifier = Modifier
                    .width(DaysTotalWidth.dp)
                    .padding(start = 10.dp),
                textAlign = TextAlign.Left,
                style = CommonTextStyles.small
            )
        }

    }
}
/**
 * Widths and padding in dp, shared by headers and rows so their columns align.
 */
const val DaysWidth = 60
const val PlaceWidth = 50


const val DaysTotalWidth = 90
const val DaysTotalPaddingStart = 10

/**
 * One individual row. If the entry's `userId` equals the stored user id, the row gets a 10% alpha
 * tint of the brand colour and the localized "you" string in place of the user's name.
 */
@Composable
fun LeaderboardUser(
    user: UserLeaderboardEntry, isYesNo: Boolean) {
    val bgColor: Color
    val userInfo: String
    val isCurrentUser = user.userId == PreferencesUtil.getUserId()
    if (!isCurrentUser) {
        bgColor = Color.White

        userInfo = user.userInfo
    } else {
        bgColor =
            ComposeBrandHelper.getComposeBrandingColor().copy(alpha = 0.1f)
        userInfo = stringResource(R.string.general_you)
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(bgColor)
            .padding(top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Rank is centred in a fixed 40 dp cell.
        Text(
            text = user.rank.toString(), modifier = Modifier.width(40.dp), textAlign = TextAlign.Center,
            style = CommonTextStyles.large
        )
        // Avatar sits between the rank and the name, fixed at 30 dp by `ProfileImage`.
        ProfileImage(user.photoUri)
        Text(
            text = userInfo,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            style = CommonTextStyles.small
        )
        // Days is always shown in rows, even though the header only labels it for the individual
        // list.
        Text(
            text = user.totalDays.toString(),
            modifier = Modifier
                .width(DaysWidth.dp),
            textAlign = TextAlign.Center,
            style = CommonTextStyles.medium
        )
        if (!isYesNo) {
        // The unit total is turned into a string and then rounded to two decimals by
        // `DecimalDisplayHelper`. The column is hidden for yes/no challenges, matching the header.
        Text(
            text = DecimalDisplayHelper.roundValueToTwoDecimals(user.unitTotal.toString()),

            modifier = Modifier
                .width(DaysTotalWidth.dp)
                    .padding(start = DaysTotalPaddingStart.dp),
            textAlign = TextAlign.Center,
            style = CommonTextStyles.medium
        )
        }

    }
}

/**
 * One team row with rank, name and optional unit total. Tapping anywhere on the row sends the
 * team's `userId` to `onTeamClick`. In `LeaderboardScreen` that id is the one `pickTeam` receives.
 */
@Composable
fun LeaderboardTeam(
    team: GroupLeaderboardEntry, teamSelected: String,
    onTeamClick: (String) -> Unit, isYesNo: Boolean) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp, bottom = 2.dp)
            .clickable {
                onTeamClick(team.userId)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        Text(
            text = team.rank.toString(),
            modifier = Modifier.width(40.dp),
            textAlign = TextAlign.Center,
            style = CommonTextStyles.large
        )


        Text(
            text = team.userInfo,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            style = CommonTextStyles.small
        )
        if (!isYesNo) {
            Text(
                text = DecimalDisplayHelper.roundValueToTwoDecimals(team.unitTotal.toString()),
                modifier = Modifier
                    .width(DaysTotalWidth.dp)
                    .padding(start = 10.dp),
                textAlign = TextAlign.Center,
                style = CommonTextStyles.medium
            )
        }

    }
}

/**
 * Member row under a team. An empty 40 dp first cell indents the name so it lines up with the team
 * names above.
 */
@Composable
fun LeaderboardTeamMember(
    team: GroupUser) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp, bottom = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "",
            modifier = Modifier.width(40.dp),
            textAlign = TextAlign.Center,
            style = CommonTextStyles.large
        )
        Text(
            text = team.name,
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            style = CommonTextStyles.small
        )
        // `rankValue` is truncated toward zero by `toInt()`, so 12.9 shows as "12".
        Text(
            text = team.rankValue.toInt().toString(),
            modifier = Modifier
                .width(DaysTotalWidth.dp)
                    .padding(start = 10.dp),
            textAlign = TextAlign.Center,
            style = CommonTextStyles.medium
        )
    }
}

/**
 * Avatar drawn with Coil into a 30 dp circle, with a brand-tinted account icon in the same `Box`
 * as a placeholder.
 */
@Composable
fun ProfileImage(profileImage: String) {
    val composeBrandingColor = ComposeBrandHelper.getComposeBrandingColor()

    Box(contentAlignment = Alignment.TopStart
    ) {
        // The painter is created before the check below, so its load state can be read even when
        // no `Image` is drawn.
        val painter = rememberAsyncImagePainter(profileImage)

        // The remote image is drawn only for a non-empty URI that does not contain
        // "user_avatar_hollow".
        if (!profileImage.contains("user_avatar_hollow") && profileImage.isNotEmpty()) {
            Image(
                painter = painter,
                contentDescription = "Profile Image",
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,

                )
        }
        // Placeholder stays visible until the remote image has loaded
        if (painter.state !is AsyncImagePainter.State.Success) {
            // Drawn after the `Image` in the `Box`, so it sits on top of it. It covers the avatar
            // until the painter reports success, and stays whenever the load fails.
            Icon(
                Icons.Outlined.AccountCircle,
                contentDescription = "Account Image Placeholder",
                modifier = Modifier
                    .width(30.dp)
                    .height(30.dp)
                , tint = composeBrandingColor

            )
        }
    }

}

/**
 * Individual list. If details exist but `users` is null or empty, the list holds one empty item,
 * with no header. If details are null, only the header is emitted.
 */
@Composable
fun IndividualLeaderboardComponent(
    uiState: UIState, isYesNo: Boolean
) {
    LazyColumn(modifier = Modifier.padding(10.dp)) {
        if (uiState.leaderboardDetails != null && uiState.leaderboardDetails!!.users.isNullOrEmpty()) {
            item {  } // Empty
        }
        else {
            item  {
                IndividualLeaderboardHeader(uiState = uiState, isYesNo = isYesNo)
            }
            if (uiState.leaderboardDetails != null) {
                val users = uiState.leaderboardDetails!!.users
                // Items are keyed by `userId`. Compose lazy lists reject duplicate keys, so each
                // user id in the list must be unique.
                items(users.size, key = { index -> users.elementAt(index).userId }) { index ->
                    LeaderboardUser(
                        users.elementAt(index),
                        isYesNo
                    )
                }
            }

        }

    }
}

/**
 * Team list, following the same rules as the individual list but testing `groups.isEmpty()`. Each
 * team row is delegated to `TeamLeaderboardItem` with the whole list and its index.
 */
@Composable
fun TeamLeaderboardComponent(
    uiState: UIState,
    onTeamClick: (String) -> Unit,
    isYesNo: Boolean
) {
    LazyColumn(modifier = Modifier.padding(10.dp)) {

        if (uiState.leaderboardDetails != null && uiState.leaderboardDetails!!.groups.isEmpty()) {
            item {  } // Empty
        }
        else {

            item  {
                TeamLeaderboardHeader(uiState = uiState, isYesNo = isYesNo)
            }
            if (uiState.leaderboardDetails != null) {
                val groups = uiState.leaderboardDetails!!.groups
                // Keyed by each group's `userId`, which must be unique within `groups`.
                items(groups.size, key = { index -> groups.elementAt(index).userId }) { index ->
                    TeamLeaderboardItem(groups, uiState, onTeamClick, isYesNo, index)
                }
            }

        }



    }
}

/**
 * Two equal-width tab halves, Teams on the left and Individual on the right. Tapping a half calls
 * `toggle` only when that half is not already selected, so a tap can only switch to the other tab,
 * never flip back from the current one.
 */
@Composable
fun LeaderboardTab(teamsTabSelected: Boolean, tabColor: Color, toggle: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp, bottom = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(top = 4.dp, bottom = 4.dp)
                .noRippleClickable {
                    if (!teamsTabSelected) {
                        toggle()
                    }
                },
            horizontalAlignment  = Alignment.CenterHorizontally
        ) {

            Text(
                text = stringResource(id = R.string.general_teams),
                modifier = Modifier.padding(bottom = 8.dp),
                style = TextStyle(
                    color = if (teamsTabSelected) {
                        Color.Black
                    } else {
                        Color.LightGray
                    },
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
            // A 4 dp bar in `tabColor` underlines only the selected tab.
            if (teamsTabSelected) {
                Surface(modifier = Modifier
                        .height(4.dp)
                        .fillMaxWidth(),
                    color = tabColor) {}
            }
        }
        Column(modifier = Modifier
            .weight(1f)
            .padding(top = 4.dp, bottom = 4.dp)
            .clickable {
                // Mirrors the Teams half: toggles only when Teams is currently selected.
                if (teamsTabSelected) {
                    toggle()
                }
            },
            horizontalAlignment  = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(id = R.string.general_individual),
                modifier = Modifier.padding(bottom = 8.dp),
                style = TextStyle(
                    color = if (teamsTabSelected) {
                        Color.LightGray
                    } else {
                        Color.Black
                    },
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Normal,
                    fontFamily = FontFamily.SansSerif
                )
            )
            if (!teamsTabSelected) {
                Surface(modifier = Modifier
                    .height(4.dp)
                    .fillMaxWidth(),
                    color = tabColor) {}
            }

        }


    }
}
