/*
 * Renders a challenge description modal. A Koin-provided view model loads the program detail for a
 * stub program, and the top composable passes that detail, the currency name and a get-started
 * callback to the content composable. The content fades in once a detail exists. It stacks a
 * banner, either an image or a coloured title bar, above a lazy list holding an expandable
 * description, a time-remaining and points row, and a brand-coloured button. Icons, the button and
 * a looping Lottie loader all take their colour from ComposeBrandHelper.
 */
package com.cylarix.cylarix.view4.challengeDescription

import android.app.Activity
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoAwesome
import androidx.compose.material.icons.outlined.Timer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.text.HtmlCompat
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network1.v3Challenges.V3DetailResponse
import com.cylarix.cylarix.network1.v3Challenges.V3Program
import com.cylarix.cylarix.network1.v3Challenges.v3ChallengeBanner
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view4.ComposeBrandHelper
import java.time.temporal.ChronoUnit
import org.koin.androidx.compose.koinViewModel
import org.koin.core.parameter.parametersOf

@Composable
fun ChallengeDescription(
    stubProgram: StubProgram,
    closeChallengeDescriptionDialog: () -> Unit,
    isFromAvailable: Boolean,
) {
    // The safe cast gives null when the composition's context is not an Activity, and that value
    // goes to openChallengeDetail unchanged.
    val activity = LocalContext.current as? Activity
    // Koin builds or reuses the view model with the stub program's id and ownerId as parameters;
    // its data state carries the detail response and the currency name read below.
    val viewModel: ChallengeDescriptionViewModel = koinViewModel(
        parameters = { parametersOf(stubProgram.id, stubProgram.ownerId) }
    )
    // The steps run in a fixed order: record the analytics event, store the get-started flag for
    // this program, close the dialog, then open the detail screen. The program from the loaded
    // detail is passed on if it has arrived; otherwise null is passed.
    val onClickGetStarted: () -> Unit = {
        PendoHelper.trackEvent(PendoEvent.GetStarted_Button_Challenge_Description_Modal)
        viewModel.appDataRepository.setChallengeGetStartedFlag(stubProgram.id)
        closeChallengeDescriptionDialog()
        ProgramDetailActivity.openChallengeDetail(
            stubProgram,
            activity,
            null,
            false,
            null,
            viewModel.data.value.challengeDetailResponse?.program
        )
    }

    // Keeps the last non-null detail across recompositions, because it is only overwritten when
    // the view model holds a response.
    val detail = remember {
        mutableStateOf<V3DetailResponse?>(null)
    }

    // Reading viewModel.data.value here subscribes this composable, so it recomposes and copies
    // the detail in when the response arrives.
    if (viewModel.data.value.challengeDetailResponse != null) {
        detail.value = viewModel.data.value.challengeDetailResponse
    }

    ChallengeDescriptionContent(
        response = detail.value,
        currencyName = viewModel.data.value.currencyName,
        onClickGetStarted = onClickGetStarted,
        isFromAvailable = isFromAvailable,
    )

}

@Composable
fun LoadingAnimation() {
    // The composition is null until the asset has been parsed, and the animation draws nothing
    // before then.
    val composition by rememberLottieComposition(LottieCompositionSpec.Asset("loading_indicator.json"))

    // The "**" key path matches every layer, so the whole animation is tinted; SRC_ATOP keeps each
    // layer's alpha and replaces its colour with the brand colour.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(
            property = LottieProperty.COLOR_FILTER,
            keyPath = arrayOf("**"),
            callback = {
                PorterDuffColorFilter(
                    ComposeBrandHelper.composeBrandingColor.toArgb(),
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        )
    )

    // Progress loops without end at normal speed while this composable is on screen.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        isPlaying = true,
        speed = 1f,
        iterations = LottieConstants.IterateForever
    )
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        LottieAnimation(
            composition, progress,
            modifier = Modifier.size(200.dp),
            dynamicProperties = dynamicProperties
        )
    }
}

/**
 * Takes a nullable response, and nothing visible is drawn until it is non-null.
 */
@Composable
fun ChallengeDescriptionContent(
    response: V3DetailResponse?,
    currencyName: String,
    onClickGetStarted: () -> Unit,
    isFromAvailable: Boolean,
) {

    AnimatedVisibility(
        visible = response == null,
        exit = fadeOut(animationSpec = tween(durationMillis = 1000))
    ) {
    }

    // This body is composed once the response is non-null, which the non-null assertion below
    // depends on; the enter fade lasts two seconds.
    AnimatedVisibility(
        visible = response != null,
        enter = fadeIn(animationSpec = tween(durationMillis = 2000)),
    ) {
        val detailResponse = response!!
        // For example, a program that has not started and whose status name is "Current" in any
        // letter case shows the see-details label; a started one with the same status shows get
        // started.
        val buttonText =
            if (!detailResponse.program.hasStarted() && detailResponse.program.status?.name.equals(
                    "Current",
                    true
                )
            ) {
                stringResource(id = R.string.general_see_details)
            } else stringResource(id = R.string.challenge_description_get_started)

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The banner sits outside the LazyColumn, so it stays fixed while the three list items
            // below it scroll.
            ChallengeBanner(response = detailResponse)
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .scrollable(
                        state = rememberScrollState(),
                        orientation = Orientation.Vertical
                    ),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
                content = {
                    item {
                        ChallengeDescriptionView(
                            description = detailResponse.program.detail?.description,
                            type = detailResponse.program.typeEnum,
                            status = detailResponse.program.status,
                        )
                    }
                    item {
                        ChallengeDescriptionBottomRow(
                            program = detailResponse.program,
                            currencyName = currencyName,
                            isFromAvailable = isFromAvailable,
                        )
                    }
                    item {
                        GetStartedButton(
                            buttonText = buttonText,
                            onClickGetStarted = onClickGetStarted,
                        )
                    }
                }
            )
        }
    }
}

//Description View Composable. Takes description text, challenge type, challenge status
@Composable
fun ChallengeDescriptionView(
    description: String?,
    type: V3Program.TypeEnum,
    status: V3Program.StatusEnum,
) {

    // When the description is null, nothing is drawn and no state is created.
    description?.let {
        // isExpanded flips on each click, isClickable becomes true once the text is found to
        // overflow five lines, and lastCharIndex holds the character offset where that fifth line
        // ends.
        val isExpanded = remember { mutableStateOf(false) }
        val isClickable = remember { mutableStateOf(false) }
        val lastCharIndex = remember { mutableStateOf(0) }

        // The HTML is reduced to plain text in legacy mode and trimmed, so the offsets measured by
        // layout index into this string.
        val descriptionString = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY)
            .toString()
            .trim()

        // The modifier is held in state so that onTextLayout can swap in a clickable version after
        // measuring; the assignment triggers a recomposition.
        val descriptionModifier = remember { mutableStateOf<Modifier>(Modifier) }

        val annotatedText = buildAnnotatedString {
            if (isClickable.value) {
                if (!isExpanded.value) {
                    // The collapsed text is cut at the end of the fifth line, loses as many
                    // characters as the general_see_more_ellipses string is long, and has trailing
                    // spaces and dots stripped, leaving room for "... " and the coloured label on
                    // that line. For example, with lastCharIndex 300 and a 12-character string,
                    // 288 characters remain before the trimming.
                    append(
                        text = descriptionString.substring(
                            0,
                            lastCharIndex.value
                        ).dropLast(stringResource(id = R.string.general_see_more_ellipses).length)
                            .dropLastWhile { it.isWhitespace() || it == '.' }
                    )
                    append("... ")
                    withStyle(style = SpanStyle(color = colorResource(id = R.color.megan_blue))) {
                        append(stringResource(id = R.string.general_see_more))
                    }
                } else {
                    // Expanded text shows the whole description followed by the coloured see-less
                    // label, with no truncation.
                    append(descriptionString)
                    withStyle(style = SpanStyle(color = colorResource(id = R.color.megan_blue))) {
                        append(stringResource(id = R.string.general_see_less))
                    }
                }
            } else {
                // Until overflow has been detected, the plain description is shown.
                append(descriptionString)
            }
        }

        // Collapsed text is limited to five lines and expanded text to a hundred. The first layout
        // at five lines is what reveals whether the text overflows.
        Text(
            text = annotatedText,
            modifier = descriptionModifier.value,
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif
            ),
            maxLines = if (!isExpanded.value) 5 else 100,
            onTextLayout = remember(key1 = type, key2 = status) {
                { textLayoutResult: TextLayoutResult ->
                    if (!isExpanded.value && textLayoutResult.hasVisualOverflow && textLayoutResult.lineCount >= 5) {
                        // This runs only while the text is collapsed and overflowing with at least
                        // five lines. getLineEnd(4, false) is the end offset of the fifth line,
                        // counted from zero, so each collapsed layout refreshes the cut point.
                        isClickable.value = true
                        lastCharIndex.value = textLayoutResult.getLineEnd(4, false)
                    }
                    // The callback is remembered per type and status, but it reads the state
                    // holders directly, so it always sees their current values.
                    if (isClickable.value) {
                        // Both branches keep the same padding and spring animation (damping 1,
                        // stiffness 1500), so the switch between five lines and the full text
                        // animates its size; only this branch adds the expand/collapse toggle.
                        descriptionModifier.value = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 50.dp, vertical = 30.dp)
                            .animateContentSize(animationSpec = spring(1f, 1500f))
                            .clickable {
                                isExpanded.value = !isExpanded.value
                            }
                    } else {
                        descriptionModifier.value = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 50.dp, vertical = 30.dp)
                            .animateContentSize(animationSpec = spring(1f, 1500f))
                    }
                }
            }
        )
    }
}

//Time remaining and points row
@Composable
fun ChallengeDescriptionBottomRow(program: V3Program, currencyName: String, isFromAvailable: Boolean) {
    // Time remaining always takes one weighted share; the divider and points column appear only
    // when the conditions below allow.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 50.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        TimeRemaining(
            modifier = Modifier.weight(1f),
            program = program,
            isFromAvailable
        )
        // The points section needs a nonzero currency total or a non-empty display text.
        if (program.totalPossibleCurrency.toInt() != 0 || program.pointsDisplayText.isNullOrEmpty().not()) {
            // It is skipped for a personal program whose status name is "Available", ignoring
            // case.
            if (!program.isPersonal || !program.status?.name.equals("Available", true)) {
                val pointsString: String
                val hidePointsField: Boolean
                // A numeric total is shown with the currency name beneath it, while display text
                // is shown alone. For example, a total of 50 gives "50" above the currency name; a
                // total of 0 with text "Bonus" gives "bonus" and no name line.
                if (program.totalPossibleCurrency.toInt() != 0) {
                    pointsString =
                        program.totalPossibleCurrency.toInt().toString().lowercase()
                    hidePointsField = false
                } else {
                    pointsString = program.pointsDisplayText?.lowercase() ?: ""
                    hidePointsField = true
                }
                // Personal programs never reach the divider or points, so for them only the time
                // column shows.
                if (!program.isPersonal) {
                    Divider(
                        modifier = Modifier
                            .padding(start = 1.dp, end = 1.dp)
                            .height(100.dp)
                            .width(1.dp),
                        color = colorResource(R.color.coaching_divider_color)
                    )
                    ChallengePoints(
                        modifier = Modifier.weight(1f),
                        pointsString = pointsString,
                        currencyName = currencyName,
                        hidePointsField = hidePointsField
                    )
                }
            }
        }
    }
}

@Composable
fun TimeRemaining(modifier: Modifier = Modifier, program: V3Program, isFromAvailable: Boolean) {
    // The label below is the server's statusBottomText only for a started program not opened from
    // the available list; otherwise it is the localised days string. Both are lowercased.
    val brandColor = ComposeBrandHelper.composeBrandingColor

    //Days Field
    val dayString = if (!isFromAvailable && program.hasStarted()) {
        program.detail.statusBottomText
    } else {
        stringResource(id = R.string.reminders_screen_days)
    }.lowercase()

    // Before the start, the figure is the count of whole days from start to end, so dates ten days
    // apart show "10"; after the start it is the server's statusTopText.
    val daysRemaining = if (!program.hasStarted()) {
        val startDate = DateUtil2.toDateNonHRA(program.startDate)
        val endDate = DateUtil2.toDateNonHRA(program.endDate)
        ChronoUnit.DAYS.between(startDate, endDate).toString()
    } else {
        program.detail.statusTopText
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon takes the brand colour, while both texts stay black at fixed sizes: the figure
        // at 24sp and the label at 15sp.
        Icon(
            imageVector = Icons.Outlined.Timer,
            contentDescription = "Timer",
            modifier = Modifier
                .padding(bottom = 10.dp)
                .size(30.dp),
            tint = brandColor
        )

        Text(
            text = daysRemaining,
            style = TextStyle(
                color = Color.Black,
                fontSize = 24.sp,
                fontFamily = FontFamily.SansSerif
            )
        )

        Text(
            text = dayString,
            style = TextStyle(
                color = Color.Black,
                fontSize = 15.sp,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

@Composable
fun ChallengePoints(
    modifier: Modifier = Modifier,
    pointsString: String,
    currencyName: String,
    hidePointsField: Boolean,
) {
    // The points column mirrors the time column's layout so both sides of the divider line up.
    val brandColor = ComposeBrandHelper.composeBrandingColor

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            imageVector = Icons.Outlined.AutoAwesome,
            contentDescription = "Points Icon",
            modifier = Modifier
                .padding(bottom = 10.dp)
                .size(30.dp),
            tint = brandColor
        )

        Text(
            text = pointsString,
            style = TextStyle(
                color = Color.Black,
                fontSize = 24.sp,
                fontFamily = FontFamily.SansSerif
            )
        )

        // hidePointsField is true when the string is display text rather than a number, so no
        // currency name is added after it.
        if (!hidePointsField) {
            Text(
                text = currencyName,
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 15.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

@Composable
fun GetStartedButton(
    buttonText: String,
    onClickGetStarted: () -> Unit
) {
    val brandColor = ComposeBrandHelper.composeBrandingColor
    // The whole 200 by 45 dp surface is the click target, not just the label.
    Surface(
        modifier = Modifier
            .padding(top = 30.dp, bottom = 50.dp)
            .height(45.dp)
            .width(200.dp)
            .clickable(onClick = onClickGetStarted),
        shape = RoundedCornerShape(5.dp),
        color = brandColor

    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = buttonText,
                style = TextStyle(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}

@Composable
private fun ChallengeBanner(response: V3DetailResponse) {
    // The safe calls mean a missing program or banner, or any type other than Standard, falls
    // through to the generic banner.
    if (response.program?.banner?.getType() == v3ChallengeBanner.BannerType.Standard) {
        ImageBanner(response)
    } else {
        GenericBanner(response)
    }
}

@Composable
private fun ImageBanner(response: V3DetailResponse) {
    // allowHardware(false) asks Coil for a software bitmap rather than a hardware one, and Crop
    // fills the 120 dp box while trimming overflow.
    Image(
        painter = rememberAsyncImagePainter(
            ImageRequest.Builder(LocalContext.current)
                .data(response.program.banner.url)
                .allowHardware(false)
                .build()
        ),
        contentDescription = "Self Report Challenge Banner",
        // As high as the generic banner: an image without a size would fill the sheet (while it loads, at its own size after).
        modifier = Modifier.fillMaxWidth().height(120.dp),
        contentScale = ContentScale.Crop
    )
}

/**
 * Returns white for a null or empty colour, and also when parseColor throws on a string it cannot
 * read. For example, "#FF0000" yields red, and "notacolor" yields white.
 */
fun getGenericBannerColor(program: V3DetailResponse): Color {
    return try {
        return if (program.program.banner.backgroundColor.isNullOrEmpty()) {
            Color.White
        } else {
            Color(android.graphics.Color.parseColor(program.program.banner.backgroundColor))
        }
    } catch (e: Exception) {
        Color.White
    }
}

@Composable
private fun GenericBanner(response: V3DetailResponse) {
    // The row is filled with the parsed or fallback colour, at the same 120 dp height as the image
    // banner.
    val color = getGenericBannerColor(response)
    Row(
        modifier = Modifier
            .height(120.dp)
            .fillMaxWidth()
            .background(color),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is requested only for a non-empty URL; otherwise the title takes the full
        // width.
        if (response.program.banner.iconUrl.isNullOrEmpty().not()) {
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .data(response.program.banner.iconUrl)
                        .allowHardware(false)
                        .build()
                ),
                contentDescription = "Generic Banner Icon",
                modifier = Modifier.padding(10.dp)
            )
        }

        // A null program name shows as empty text, centred in the space the icon leaves.
        Text(
            text = response.program.name ?: "",
            modifier = Modifier
                .padding(10.dp)
                .align(Alignment.CenterVertically)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = 22.sp,
                fontFamily = FontFamily.SansSerif
            )
        )
    }
}

@Preview
@Composable
fun DefaultPreview() {
}
