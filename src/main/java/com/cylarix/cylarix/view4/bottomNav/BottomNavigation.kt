/*
 * Builds the main tabbed screen, a bottom navigation bar above a navigation host that holds the
 * Activities, University, Rewards and You screens. MainScreenView gets the bar's view model
 * through Koin and passes its UI state to MainScreenView2. MainScreenView2 owns the nav
 * controller, the bar's visibility flag and the hardware back handler. getNavList decides which
 * tabs the bar shows, and each tab click logs an event, records a Pendo event and navigates with
 * state saving. NavigationGraph maps routes to screens, and after composing a screen it clears or
 * refreshes that screen's view model when the matching static refresh flag is set.
 */
package com.cylarix.cylarix.view4.bottomNav

import android.app.Activity

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter

import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.view3.home.helper.HomeRefreshHelper
import com.cylarix.cylarix.view4.ComposeBrandHelper
import com.cylarix.cylarix.view4.activities.ActivitiesScreen
import com.cylarix.cylarix.view4.activities.ActivitiesViewModel
import com.cylarix.cylarix.view4.logging.Event
import com.cylarix.cylarix.view4.logging.LoggingEventType
import com.cylarix.cylarix.view4.logging.LoggingHelper
import com.cylarix.cylarix.view4.rewards.RewardsRefreshHelper
import com.cylarix.cylarix.view4.rewards.RewardsScreen
import com.cylarix.cylarix.view4.rewards.RewardsScreenHelper
import com.cylarix.cylarix.view4.rewards.RewardsViewModel
import com.cylarix.cylarix.view4.university.UniversityHelper
import com.cylarix.cylarix.view4.university.UniversityRefreshHelper
import com.cylarix.cylarix.view4.university.UniversityScreen
import com.cylarix.cylarix.view4.university.UniversityViewModel
import com.cylarix.cylarix.view4.you.YouRefreshHelper
import com.cylarix.cylarix.view4.you.YouScreen
import com.cylarix.cylarix.view4.you.YouScreenHelper
import com.cylarix.cylarix.view4.you.YouScreenViewModel

import java.time.LocalDateTime

import org.koin.androidx.compose.koinViewModel

import timber.log.Timber

@Composable
fun MainScreenView(
    activitiesViewModel: ActivitiesViewModel,
    universityViewModel: UniversityViewModel,
    rewardsViewModel: RewardsViewModel,
    youScreenViewModel: YouScreenViewModel
) {
    // This composable obtains the VM and passes its state down to the controller.
    val viewModel: BottomNavViewModel = koinViewModel()
    val uiState = viewModel.uiState
    MainScreenView2(
        uiState = uiState,
        activitiesViewModel = activitiesViewModel,
        universityViewModel = universityViewModel,
        rewardsViewModel = rewardsViewModel,
        youScreenViewModel = youScreenViewModel
    )
}

@Composable
fun MainScreenView2(
    uiState: BottomNavUIState,
    activitiesViewModel: ActivitiesViewModel,
    universityViewModel: UniversityViewModel,
    rewardsViewModel: RewardsViewModel,
    youScreenViewModel: YouScreenViewModel
) {
    val controller = rememberNavController()
    // Controls whether the bar is composed at all. The You screen can flip it through
    // triggerBottomNavVisibility, and while it is false the Scaffold's bottom slot stays empty.
    var isBottomNavVisible by remember { mutableStateOf(true) }
    // Wrapped in remember so the same lambda instance is passed down across recompositions. It
    // only writes the visibility state above.
    val triggerBottomNavVisibility: (Boolean) -> Unit = remember {
        { isBottomNavVisible = it }
    }
    // Observed as state, so the back handler reads the destination that is on top at the moment of
    // the press.
    val navBackStackEntry by controller.currentBackStackEntryAsState()
    // The cast needs this composable to be hosted directly by an Activity. Any other context type
    // throws ClassCastException here.
    val context = LocalContext.current as Activity

    // Back on any tab other than Activities returns to Activities. Back on Activities sends the
    // whole task to the background instead of finishing it.
    val onHardwareBackClick : () -> Unit = {
        val currentRoute = navBackStackEntry?.destination?.route
        if(currentRoute != BottomNavItem.Activities.screen_route) {
            // Pops everything above the graph's start destination and saves the popped screens'
            // state, so a tab restored later comes back where it was. launchSingleTop avoids
            // stacking a second Activities entry.
            controller.navigate(BottomNavItem.Activities.screen_route) {
                controller.graph.startDestinationRoute?.let { route ->
                    popUpTo(route) {
                        saveState = true
                    }
                }
                launchSingleTop = true
                restoreState = true
            }
        }else {
            // We are allowing the user to close the app.
            context.moveTaskToBack(true)
        }
    }
    // Need to determine where we should go for a start :)
    val startDestination = if(YouScreenHelper.youScreenFromAnnouncement) {
        BottomNavItem.You.screen_route
    } else {
        // Reached only when the You announcement flag is false. A non-null curriculum id outranks
        // a Rewards announcement, so with both set University becomes the start tab. With neither
        // set, Activities is the start tab.
        if(UniversityHelper.curriculumId != null) {
            BottomNavItem.University.screen_route
        } else if (RewardsScreenHelper.rewardsScreenFromAnnouncement) {
            BottomNavItem.Rewards.screen_route
        } else {
            BottomNavItem.Activities.screen_route
        }
    }
    Scaffold(
        bottomBar = {
            if (isBottomNavVisible) {
                BottomNavigation(navController = controller, uiState = uiState)
            }
        }
    ) { innerPadding ->
        NavigationGraph(
            navController = controller,
            startDestination = startDestination,
            triggerBottomNavVisibility = triggerBottomNavVisibility,
            onHardwareBackClick = onHardwareBackClick,
            activitiesViewModel = activitiesViewModel,
            universityViewModel = universityViewModel,
            rewardsViewModel = rewardsViewModel,
            youScreenViewModel = youScreenViewModel
        )
    }
}

/**
 * Returns three or four tabs in a fixed order: Activities first, University only when
 * showUniversity is true, then Rewards or Summary, and You last. For example, showUniversity false
 * with hasRewards true gives Activities, Rewards, You.
 */
fun getNavList(uiState: BottomNavUIState): ArrayList<BottomNavItem> {
    // Either Summary or Rewards is always shown.
    val list = ArrayList<BottomNavItem>()
    list.add(BottomNavItem.Activities)
    if(uiState.showUniversity) {
        list.add(BottomNavItem.University)
    }
    // Rewards and Summary exclude each other, so exactly one of them fills the slot before You.
    if(uiState.hasRewards) {
        list.add(BottomNavItem.Rewards)
    } else {
        list.add(BottomNavItem.Summary)
    }
    list.add(BottomNavItem.You)

    return list
}

@Composable
fun BottomNavigation(navController: NavController, uiState: BottomNavUIState) {
    // Rebuilt from uiState on every recomposition, so a change to showUniversity or hasRewards
    // changes the tabs right away.
    val navigationItems = getNavList(uiState = uiState)
    val context = LocalContext.current
    androidx.compose.material.BottomNavigation(
        modifier = Modifier
            .height(64.dp),
        backgroundColor = Color.White,
        contentColor = Color.DarkGray
    ) {
        val bottomNavColor = ComposeBrandHelper.getComposeBrandingColor()
        // Route of the top back stack entry, read as state so the highlight follows navigation
        // from anywhere, including the back handler.
        val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route
        navigationItems.forEach { item ->
            val tintColor : Color
            val textWeight : FontWeight
            // A tab counts as selected only when its route exactly matches the current route. It
            // then gets the brand color and semi-bold text, while every other tab gets the
            // disabled color and normal weight.
            if(currentRoute == item.screen_route) {
                tintColor = bottomNavColor // Selected tint color
                textWeight = FontWeight.SemiBold
            } else {
                tintColor = colorResource(R.color.tracker_button_disabled) // Unselected tint color
                textWeight = FontWeight.Normal
            }

            BottomNavigationItem(
                selected = (currentRoute == item.screen_route),
                onClick = {
                    try {
                        // Logging runs before tracking and navigation, inside the same try, so an
                        // exception here also skips the navigation below.
                        LoggingHelper.addEvent(
                            Event(
                                LoggingEventType.UI,
                                LocalDateTime.now(),
                                "BottomNavActivity." + item.title,
                                "Went here"
                            )
                        )

                        // Matches by title rather than by item identity. A title that matches no
                        // branch skips Pendo tracking but still reaches the navigation step.
                        when (item.title) {
                            BottomNavItem.Activities.title -> {
                                PendoHelper.trackEvent(PendoEvent.Home_Tab)
                            }
                            BottomNavItem.University.title -> {
                                PendoHelper.trackEvent(PendoEvent.University_Tab)
                            }
                            BottomNavItem.Summary.title -> {
                                PendoHelper.trackEvent(PendoEvent.Summary_Tab)
                            }
                            BottomNavItem.Rewards.title -> {
                                PendoHelper.trackEvent(PendoEvent.Rewards_Tab)
                            }
                            BottomNavItem.You.title -> {
                                PendoHelper.trackEvent(PendoEvent.You_Tab)
                            }
                        }

                        // Items with an empty route are logged and tracked but never navigate.
                        if(item.screen_route.isNotEmpty()) {
                            // Uses the same options as the back handler: pop to the start
                            // destination with saved state, single top, and restore the target's
                            // earlier state.
                            navController.navigate(item.screen_route) {
                                navController.graph.startDestinationRoute?.let { route ->
                                    popUpTo(route) {
                                        saveState = true
                                    }
                                }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    } catch (ex:java.lang.Exception){
                    // Any exception from logging, tracking or navigation is caught here and only
                    // written to the debug log, so a failing tap does not crash the bar.
                    Timber.d("Error clicking on bottom nav: ${ex.message}")
                }
                          },
                icon = {
                    when (item.title) {
                        // Rewards uses a drawable trophy and You uses the profile picture. Every
                        // other tab uses the item's vector icon.
                        BottomNavItem.Rewards.title -> {
                            RewardsIcon(color = tintColor)
                        }

                        BottomNavItem.You.title -> {
                            profileIcon(profileImage = uiState.profilePicURI, color = tintColor)
                        }

                        else -> {
                            regularIcon(item = item, color = tintColor)
                        }
                    }
                },
                label = {
                    Text(
                        text = item.getTranslatedTitle(context),
                        fontSize = 9.sp,
                        style = TextStyle(color = tintColor, fontWeight = textWeight)
                    )
                },
                alwaysShowLabel = true,
                selectedContentColor = Color.Black,
                unselectedContentColor = Color.Black.copy(0.4f)
            )
        }
    }
}

@Composable
fun regularIcon(item: BottomNavItem, color: Color) {
    Icon(
        imageVector = item.icon,
        contentDescription = item.title,
        modifier = Modifier.size(34.dp),
        tint = color
    )
}

@Composable
fun profileIcon(profileImage: String?, color: Color) {
    // The painter is created even for a null URI, so its load state can drive the placeholder
    // below.
    val image = rememberAsyncImagePainter(profileImage)
    Box (
        modifier = Modifier,
        contentAlignment = Alignment.TopStart){
        if (profileImage != null) {
            // The loaded picture is drawn only for a non-null URI that does not contain
            // user_avatar_hollow. It is cropped into a 34dp circle.
            if (!profileImage.contains("user_avatar_hollow")) {
                Image(
                    painter = image,
                    contentDescription = "Profile Image",
                    modifier = Modifier
                        .size(34.dp)
                        .clip(CircleShape),
                    contentScale = ContentScale.Crop
                )
            }
        }
        // The placeholder shows whenever the painter has not reached Success, which includes
        // loading and failed loads. Both children sit top-start in the same Box, so the
        // placeholder draws over the image slot until loading succeeds.
        if (image.state !is AsyncImagePainter.State.Success) {
            Icon(
                imageVector = Icons.Outlined.AccountCircle,
                contentDescription = "Account Image Placeholder",
                modifier = Modifier.size(34.dp),
                tint = color
            )
        }
    }
}

@Composable
fun RewardsIcon(color: Color) {
    // The 5dp top and bottom padding inside the 34dp box leaves 24dp of height for the trophy. The
    // tint filter recolors it to match the selected or unselected state.
    Image(
        painter = painterResource(id = R.drawable.svg_bottom_nav_trophy_icon_thick),
        contentDescription = "Rewards Icon",
        modifier = Modifier
            .size(34.dp)
            .padding(top = 5.dp, bottom = 5.dp),
        colorFilter = ColorFilter.tint(color = color)
    )
}

@Composable
fun NavigationGraph(
    navController: NavHostController,
    startDestination : String,
    triggerBottomNavVisibility: (Boolean) -> Unit,
    onHardwareBackClick: () -> Unit,
    activitiesViewModel: ActivitiesViewModel,
    universityViewModel: UniversityViewModel,
    rewardsViewModel: RewardsViewModel,
    youScreenViewModel: YouScreenViewModel
) {
    // Each destination composes its screen first and then checks its refresh flag. The check runs
    // on every composition of that destination, not just once per visit.
    NavHost(navController, startDestination
    ) {
        composable(BottomNavItem.Activities.screen_route) {
            ActivitiesScreen(activitiesViewModel = activitiesViewModel, onHardwareBackClick = onHardwareBackClick)
            // Activities calls refreshData, while the other tabs call a clear method on their view
            // model.
            if(HomeRefreshHelper.isRefreshNeeded) {
                activitiesViewModel.refreshData()
            }
        }
        composable(BottomNavItem.University.screen_route) {
            UniversityScreen(viewModel = universityViewModel, currentChallengeName = null,
                onHardwareBackClick = onHardwareBackClick)
            if(UniversityRefreshHelper.isRefreshNeeded) {
                universityViewModel.clearData()
            }
        }
        composable(BottomNavItem.Rewards.screen_route) {
            RewardsScreen(rewardsViewModel = rewardsViewModel, onHardwareBackClick = onHardwareBackClick)
            if(RewardsRefreshHelper.isRefreshNeeded) {
                // Otherwise the Rewards tab only writes a "Skip" debug line and leaves the view
                // model as it is.
                rewardsViewModel.clearData()
            } else {
                Timber.d("Skip")
            }
        }
        composable(BottomNavItem.You.screen_route) {
            YouScreen(viewModel = youScreenViewModel, triggerBottomNavVisibility = triggerBottomNavVisibility,
                onHardwareBackClick = onHardwareBackClick)
            if(YouRefreshHelper.isRefreshNeeded) {
                youScreenViewModel.clearYouData()
            }
        }
    }
}
