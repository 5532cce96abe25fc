/*
 * Renders a scrollable rewards page for a challenge from a RewardsScreenData value.
 * ChallengeDetailRewardsScreen splits the awards list by awardType into participation, group and
 * individual groups. It draws a titled section for each group that is not empty. RewardsTitle
 * draws each banner, RewardsRow draws each icon-and-text line, and LeaderRewardsRow puts a place
 * label from getPositionDisplayText above each individual prize. RewardsRow and RewardsTitle both
 * read the brand color from ComposeBrandHelper, so icons and banners share one tint.
 * ChallengeDetailRewardsScreenPreview builds a similar layout from fixed sample strings and reads
 * no data.
 */
package com.cylarix.cylarix.view4.challengeDetail

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixreria.cylarix.R
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.GenericHeader

@Composable
fun ChallengeDetailRewardsScreen(data: RewardsScreenData?) {
    val scrollState = rememberScrollState()
    val spacedContentByModifier = Modifier.height(30.dp)

    // Each filter keeps only awards whose awardType matches ignoring case, so "GROUP" lands in
    // groupPrizes; awards with any other type appear in no section. When data or awards is null,
    // all three lists are null and every section below is skipped.
    val participationPrizes = data?.awards?.filter {
        it.awardType.equals("Participation" ,  ignoreCase = true)
    }
    val groupPrizes = data?.awards?.filter {
        it.awardType.equals("Group" , ignoreCase = true)
    }
    val leaderPrizes = data?.awards?.filter {
        it.awardType.equals("Individual" , ignoreCase = true)
    }

    Column (
        modifier = Modifier.verticalScroll(scrollState)
    ){
        GenericHeader(stringResource(R.string.bottom_nav_rewards))
        Spacer(modifier = spacedContentByModifier)
        // The header row shows the program name next to the trophy icon; a null data or
        // programName gives an empty label rather than hiding the row.
        RewardsRow(painterResource(R.drawable.svg_bottom_nav_trophy_icon) , data?.programName ?: "")

        Spacer(Modifier.height(20.dp))

        // isNullOrEmpty covers both a null list and a type with no matching awards, so no banner
        // is drawn over an empty section.
        if(!participationPrizes.isNullOrEmpty()) {
            RewardsTitle(stringResource(R.string.participation_rewards))
            Column (
                modifier = Modifier.padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ){
                // Prizes are listed in the order the awards list gives them; spacedBy puts 20dp
                // between rows, on top of the 20dp padding above and below the group.
                for (prize in participationPrizes) {

                    RewardsRow(painterResource(R.drawable.svg_star_home_points) , prize.reward)

                }
            }
        }
        if(!groupPrizes.isNullOrEmpty()) {
            RewardsTitle(stringResource(R.string.group_rewards))
            Column (
                modifier = Modifier.padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ){
                for (prize in groupPrizes) {

                    RewardsRow(painterResource(R.drawable.svg_star_home_points) , prize.reward)

                }
            }
        }
        if(!leaderPrizes.isNullOrEmpty()) {
            RewardsTitle(stringResource(R.string.leader_rewards))
            Column (
                modifier = Modifier.padding(vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp)
            ){
                // Individual prizes are not sorted by place, so the place labels follow list
                // order: a list ordered 2, 1 shows 2nd before 1st.
                for (prize in leaderPrizes) {
                    LeaderRewardsRow(getPositionDisplayText(prize.place),
                        painterResource(R.drawable.svg_star_home_points) ,
                        prize.reward)
                }
            }
        }
        Spacer(modifier = Modifier.height(150.dp))
    }
}

/**
 * Marked composable only because stringResource needs a composition, so it cannot be called from
 * plain non-composable code.
 */
@Composable
fun getPositionDisplayText(position: String): String{
    // Place arrives as a string. Places ending in 1, 2 and 3 get their own suffixes except 11-13;
    // any other value gets "th", e.g. "4" becomes "4th" and "22" "22nd", followed by the place string.
    val place = position.toIntOrNull() ?: 0
    // A place that does not parse becomes 0 and falls to "th", so "abc" gives "abcth". For 112,
    // 112 % 100 is 12, which is in 11..13, so it gives "112th". The string is printed as given, so
    // " 3" with a leading space fails to parse and reads " 3th". "-1" gives -1 % 10 = -1, which
    // reads "-1th".
    return when (if (place % 100 in 11..13) 0 else place % 10){
        1 -> "${position}st ${stringResource(R.string.general_place)}"
        2 -> "${position}nd ${stringResource(R.string.general_place)}"
        3 -> "${position}rd ${stringResource(R.string.general_place)}"
        else -> "${position}th ${stringResource(R.string.general_place)}"
    }
}
@Composable
fun RewardsRow(painter: Painter , rewardText: String){
    // The brand color tints the icon through ColorFilter.tint, replacing the painter's own colors,
    // while the text stays black.
    val composeBrandColor = ComposeBrandHelper.getComposeBrandingColor()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 30.dp),
        horizontalArrangement = Arrangement.spacedBy(15.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ){
        // contentDescription is the same fixed text for every icon, whatever the reward.
        Image(
            painter = painter,
            contentDescription = "Rewards Icon",
            modifier = Modifier.size(32.dp),
            colorFilter = ColorFilter.tint(composeBrandColor)
        )
        Text(text = rewardText,
            style = TextStyle(
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = FontFamily.SansSerif
            ))
    }
}

@Composable
fun LeaderRewardsRow(leaderPositionText: String , painter: Painter , rewardText: String){
    // The place label sits above the row with the same 30dp start inset as RewardsRow, so the
    // label and the icon line up.
    Column() {
        Text(text = leaderPositionText,
            modifier = Modifier.Companion.padding(start = 30.dp, bottom= 10.dp),
            style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif
            ))
        RewardsRow(painter ,rewardText)
    }

}

@Composable
fun RewardsTitle(title: String) {
    val composeBrandColor = ComposeBrandHelper.getComposeBrandingColor()

    Box (
        modifier = Modifier
            .fillMaxWidth()
            .background(color = composeBrandColor.copy(0.1f))
            .height(50.dp),
        contentAlignment = Alignment.Center
    ){
        Text(text = title,
            style = TextStyle(
                color = Color.Black,
                fontSize = 18.sp,
                fontFamily = FontFamily.SansSerif
            ))
    }

}

/**
 * This function does not call ChallengeDetailRewardsScreen. Its layout is a separate copy with
 * fixed strings and no group section, so changes to the real screen do not appear here.
 */
@Composable
fun ChallengeDetailRewardsScreenPreview(){
    val scrollState = rememberScrollState()
    val spacedContentByModifier = Modifier.height(30.dp)
    Column (
        modifier = Modifier.verticalScroll(scrollState)
    ){
        GenericHeader(stringResource(R.string.bottom_nav_rewards))
        Spacer(modifier = spacedContentByModifier)
        RewardsRow(painterResource(R.drawable.svg_bottom_nav_trophy_icon) , "'Deep Fried' Challenge")
        Spacer(Modifier.height(20.dp))

        RewardsTitle(stringResource(R.string.participation_rewards))
        Column (
            modifier = Modifier.padding(vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ){
            RewardsRow(painterResource(R.drawable.svg_star_home_points) , "200 points" )
            RewardsRow(painterResource(R.drawable.svg_star_home_points) , "A semi-warm branded scarf" )
            RewardsRow(painterResource(R.drawable.svg_star_home_points) , "A coat for the back of your closet")
        }
        RewardsTitle(stringResource(R.string.leader_rewards))
        Column (
            modifier = Modifier.padding(vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ){
            LeaderRewardsRow("1st Place", painterResource(R.drawable.svg_star_home_points) , "2 days PTO")
            LeaderRewardsRow("2nd Place", painterResource(R.drawable.svg_star_home_points) , "1 day PTO")
            LeaderRewardsRow("3rd Place", painterResource(R.drawable.svg_star_home_points) , "Pizza Party")
        }
        Spacer(modifier = Modifier.height(150.dp))
    }
}
