package com.cylarix.cylarix.view4.activities

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Remove
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.cylarix.cylarix.network2.AcheivementLevel
import com.cylarix.cylarix.network2.Points
import com.cylarix.cylarix.network2.RewardSystem2

import kotlin.Pair
import kotlin.math.min

import timber.log.Timber

/**
 * Preview function for the first segmented progress indicator.
 * Demonstrates the <code>SegmentedProgressIndicator3</code> composable with specific reward system settings.
 * @see SegmentedProgressIndicator3
 */
@Preview
@Composable
fun SegmentedProgressIndicator3Preview1() {
    SegmentedProgressIndicatorWithRewardSystem(Color.Green, getRewardSystem(5, 2, 25), { })
}

/**
 * Preview function for the second segmented progress indicator.
 * Demonstrates the <code>SegmentedProgressIndicator3</code> composable with specific reward system settings.
 * @see SegmentedProgressIndicator3
 */
@Preview
@Composable
fun SegmentedProgressIndicator3Preview2() {
    SegmentedProgressIndicatorWithRewardSystem(Color.Green, getRewardSystem(5, 2, 0), { })
}

/**
 * Preview function for the third segmented progress indicator.
 * Demonstrates the <code>SegmentedProgressIndicator3</code> composable with specific reward system settings.
 * @see SegmentedProgressIndicator3
 */
@Preview
@Composable
fun SegmentedProgressIndicator3Preview3() {
    SegmentedProgressIndicatorWithRewardSystem(Color.Green, getRewardSystem(5, 3, 50), { })
}

/**
 * Composable function for a segmented progress indicator.
 * Displays a row of segments, each representing a level of progress.
 *
 * @param color The color used to fill the progress indicator.
 * @param rewardSystem The reward system containing the reward levels and points.
 * @param onClickLevel The callback to invoke when a level is clicked.
 */
@Composable
fun SegmentedProgressIndicatorWithRewardSystem(color:Color, rewardSystem:RewardSystem2,
                               onClickLevel: (Int) -> Unit) {
    // A null rewardLevels throws here.
    val numberOfSegments = rewardSystem.rewardLevels!!.size
    val progressCurrentLevel = getCurrentLevelProgress(rewardSystem)
    val level = progressCurrentLevel.first
    val progress = progressCurrentLevel.second
    Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
    ) {
        SegmentedProgressIndicator3(color, numberOfSegments, level, progress, onClickLevel)
    }
}

/**
 * Calculates the current level and its progress based on the reward system.
 * Iterates through the reward levels and compares the user's earned points to each level's requirement.
 *
 * @param rewardSystem The reward system containing information about points and levels.
 * @return A pair containing the current level index and the progress towards the next level (0.0 to 1.0).
 */
fun getCurrentLevelProgress(rewardSystem: RewardSystem2): Pair<Int,Float> {
    var currentLevel = 0
    var currentLevelProgress = 0f
    // This is outside the try, so null points throws to the caller.
    val points = rewardSystem.points!!.earnedPoints
    try {
        run {
            rewardSystem.rewardLevels!!.forEachIndexed { index, rewardLevel ->
                if (points != null && points >= rewardLevel.amount) {
                    currentLevel = index + 1
                    // Past the last level there is no next amount to measure against, so progress
                    // resets to 0.
                    currentLevelProgress = if (index + 1 == rewardSystem.rewardLevels!!.size) {
                        0f
                    } else {
                        // This is capped at 1. When two adjacent amounts are equal, the float
                        // division gives Infinity and is capped to 1 rather than throwing.
                        min(1f, (points - rewardLevel.amount)
                            .toFloat() / (rewardSystem.rewardLevels!![index + 1].amount - rewardLevel.amount))
                    }
                }
            }
            if (currentLevel==0) {
                if (rewardSystem.rewardLevels?.isNotEmpty() == true) {
                    if (points != null) {
                        // Below the first level, progress runs from zero points to the first
                        // amount. For example, 50 against 100 gives 0.5.
                        currentLevelProgress =
                            min(1f, points.toFloat() / rewardSystem.rewardLevels!![0].amount)
                    }
                }
            }
        }
    }
    catch (e:Exception) {
        // A failure is only logged, and the level and progress reached so far are still returned.
        Timber.d("Error getting current level progress: "+e.message)
    }

    return Pair(currentLevel,currentLevelProgress)
}

/**
 * Composable for the segmented progress indicator.
 * This displays a row of segments, each representing a level of progress, and highlights the current level.
 *
 * @param color The color to use for the progress indicator.
 * @param numberOfLevels The total number of levels in the reward system.
 * @param currentLevel The current level the user has achieved.
 * @param currentLevelProgress The progress towards the next level (0f to 1f).
 * @param onClickLevel Callback to invoke when a level is clicked.
 */
@Composable
fun SegmentedProgressIndicator3(
    color: Color,
    numberOfLevels: Int,
    currentLevel: Int,
    currentLevelProgress: Float,
    onClickLevel: (Int) -> Unit
) {
    // An empty level list draws nothing.
    if (numberOfLevels == 0) return

    // A progress value outside 0..1 throws IllegalStateException here.
    check(currentLevelProgress in 0f..1f) { "Invalid progress $currentLevelProgress" }
    check(numberOfLevels > 0) { "Number of segments must be greater than 0" }

    // Use icons for check and minus symbols
    val check = Icons.Filled.Done
    val minus = Icons.Filled.Remove
    val checkPainter = rememberVectorPainter(check)
    val minusPainter = rememberVectorPainter(minus)

    Canvas(
        modifier = Modifier
            .height(40.dp)
            .fillMaxWidth()
            .pointerInput(Unit) {
                detectTapGestures(
                    onTap = { offset ->
                        val segmentSize = ((size.width - PGBarHeight) / numberOfLevels)
                        for (level in 0..numberOfLevels) {
                            // The hit windows are 68 px wide, centred 17 px right of each
                            // boundary, and level 0 is never reported. When segments are narrower
                            // than 68 px, the windows overlap and one tap can report two levels.
                            val x = level * segmentSize+17f
                            val xFrom = x-34f;
                            val xTo = x + 34f;
                            if (level > 0 && offset.x>xFrom && offset.x<xTo) {
                                Timber.d("Level " + level)
                                Timber.d(" ** X ("+xFrom+") to ("+xTo+")")
                                onClickLevel(level)
                            }
                        }
                    }
                )
            }
    ) {
        // The order matters. Circles cover the bar ends, and the icons sit on top of the circles.
        drawSegments(this, color, numberOfLevels, currentLevel, currentLevelProgress)
        drawSegmentsRound(this, color, numberOfLevels, currentLevel)
        drawIcons(this, numberOfLevels, currentLevel, checkPainter, minusPainter)
    }

}

private const val PGBarHeight = 34f
private const val PGCircleRadius = 34f
private val PGGray = Color.LightGray
/**
 * Draws the icons (checkmarks and minus signs) for each level of the progress indicator.
 * Icons indicate whether a level has been reached or not.
 *
 * @param scope The drawing scope for drawing the icons.
 * @param numberOfLevels The total number of levels in the progress indicator.
 * @param currentLevel The current level reached.
 * @param checkPainter The painter for drawing checkmark icons.
 * @param minusPainter The painter for drawing minus icons.
 */
private fun drawIcons(
    scope: DrawScope,
    numberOfLevels: Int,
    currentLevel: Int,
    checkPainter: VectorPainter,
    minusPainter: VectorPainter
) {
    val totalWidth = scope.size.width
    val segmentSize = ((totalWidth - (PGCircleRadius * 2)) / numberOfLevels)
    for (level in 0..numberOfLevels) {
        // The start circle gets no icon. Levels up to currentLevel show a check and the rest show
        // a minus.
        if (level>0) {
            val x = if (level == 0) PGCircleRadius
            else if (level == numberOfLevels) totalWidth - PGCircleRadius
            else PGCircleRadius + level * segmentSize
            val centerY = scope.center.y

            // Icons are 40x40, centered on the level circle
            val xOffset = (x-20f)
            val yOffset = (centerY-20f)
            val painter = if (level<=currentLevel) checkPainter else minusPainter
            // The translation is applied to the shared transform, so it must be undone after each
            // icon or every later draw would be shifted.
            scope.drawContext.transform.translate(xOffset, yOffset)
            with(painter) {
                scope.draw(size = Size(40f, 40f),
                    colorFilter = ColorFilter.tint(Color.White))
            }
            scope.drawContext.transform.translate(-xOffset, -yOffset)

        }
    }
}

/**
 * Draws the circles at the start and end of each segment representing the levels.
 * These circles help visually represent the progress milestones.
 *
 * @param scope The drawing scope for drawing the circles.
 * @param color The color for filled segments.
 * @param numberOfLevels The total number of levels in the progress indicator.
 * @param currentLevel The current level reached.
 */
private fun drawSegmentsRound(scope: DrawScope, color: Color, numberOfLevels: Int, currentLevel: Int) {
    val totalWidth = scope.size.width
    val segmentSize = ((totalWidth - (PGCircleRadius * 2)) / numberOfLevels)
    // This draws numberOfLevels+1 circles, one per boundary. Circle 0 is always coloured because
    // currentLevel is at least 0.
    for (level in 0..numberOfLevels) {
        val x = if (level == 0) PGCircleRadius
            else if (level == numberOfLevels) totalWidth - PGCircleRadius
            else PGCircleRadius + level * segmentSize
            val centerY = scope.center.y
            val offset = Offset(x,centerY)

            // Draw fill
            scope.drawCircle(
                if (level<=currentLevel) color else PGGray,
                radius = PGCircleRadius,
                center = offset
            )

    }
}

/**
 * Draws the filled and unfilled segments of the progress bar.
 * Each segment represents a portion of the total progress, and the color changes based on the progress level.
 *
 * @param scope The drawing scope for drawing the segments.
 * @param color The color used to fill the current level segment.
 * @param numberOfLevels The total number of levels in the progress indicator.
 * @param currentLevel The current level reached.
 * @param currentLevelProgress The progress towards the next level (0f to 1f).
 */
private fun drawSegments(
    scope: DrawScope,
    color: Color,
    numberOfLevels: Int,
    currentLevel: Int,
    currentLevelProgress: Float) {

    val totalWidth = scope.size.width
    val segmentSize = ((totalWidth - (PGBarHeight * 2)) / numberOfLevels)
    repeat(numberOfLevels) { i ->
        val x = if (i == 0) PGBarHeight
            else if (i == numberOfLevels) totalWidth - PGBarHeight
            else i * segmentSize + PGBarHeight
        val centerY = scope.center.y

        // Draw a single segment
        scope.apply {
            // Each bar starts 17 px after its left circle's centre and is segmentSize-34 wide, so
            // both ends hide under the 34 px circles. With a width of 1068 and 5 levels,
            // segmentSize is 200 and each bar is 166 wide.
            val offset = Offset(x + PGBarHeight/2,centerY-PGBarHeight/2)
            // Draw fill
            if (i < currentLevel) {
                drawRect(
                    color,
                    offset,
                    size = Size(segmentSize - PGBarHeight, PGBarHeight)
                )
            } else if (i > currentLevel) {
                drawRect(
                    PGGray,
                    offset,
                    size = Size(segmentSize - PGBarHeight, PGBarHeight)
                )
            } else {
                // Only the current segment is split. With progress 0.25 on a 166 px bar, 41.5 px
                // are coloured and the rest is gray. When currentLevel equals numberOfLevels,
                // every segment is coloured.
                val fillFromX = (segmentSize - PGBarHeight) * currentLevelProgress
                drawRect(
                    color,
                    offset,
                    size = Size(fillFromX, PGBarHeight)
                )
                drawRect(
                    PGGray,
                    Offset(offset.x+fillFromX, centerY-PGBarHeight/2),
                    size = Size(segmentSize - PGBarHeight - fillFromX, PGBarHeight))
            }
        }
    }
}

/**
 * Creates a fake reward system for preview/testing purposes.
 * Generates reward levels and initializes points based on the current level and extra points.
 *
 * @param rewardLevelCount The number of reward levels to generate.
 * @param rewardLevelCurrent The current level of the user.
 * @param extraPoints Additional points to add to the user's total.
 * @return A <code>RewardSystem2</code> object containing the generated reward levels and points.
 */
fun getRewardSystem(rewardLevelCount:Int, rewardLevelCurrent:Int, extraPoints:Int): RewardSystem2 {
    val rewardSystem = RewardSystem2()
    rewardSystem.currencyUsage = "Achievements"
    val rewardLevels = ArrayList<AcheivementLevel>()
    // Amounts are 100, 200, 300, and so on, rising as the level comparison requires.
    for (level in 0 until rewardLevelCount) {
        rewardLevels.add(
            AcheivementLevel(
            0, "Reward", 100+(level*100), "Description $level"))
    }
    rewardSystem.rewardLevels = rewardLevels
    // rewardLevelCurrent must be below rewardLevelCount or this index throws. With extraPoints 0,
    // the amount itself counts as reached. For example, (5, 2, 0) gives level 3 with progress 0.
    val earnedPoints = rewardLevels[rewardLevelCurrent].amount+extraPoints
    rewardSystem.points = Points(earnedPoints, earnedPoints, earnedPoints, 0)
    return rewardSystem
}
