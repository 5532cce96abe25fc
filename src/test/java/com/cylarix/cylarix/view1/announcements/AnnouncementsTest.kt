/*
 * Drives the announcement screens against the seeded server. loadAnnouncements fetches the list
 * through the app's Koin service and feeds it to HomeAnnouncementsHelper, whose process-wide lists
 * and flags each test resets first. Tests then open the news flash list, the carousel dialog on
 * CarouselHostActivity and the home page popup. They read started intents from the Robolectric
 * shadow, whose nextStartedActivity hands out each intent once. The last test binds a
 * PlanYearAdapter row directly, without any screen.
 */
package com.cylarix.cylarix.view1.announcements

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.asksira.loopingviewpager.LoopingViewPager
import com.cylarix.cylarix.koin.networking.CylaRixServiceKotlinImpl
import com.cylarix.cylarix.network1.bank.PlanYear
import com.cylarix.cylarix.network2.AnnouncementResponse
import com.cylarix.cylarix.testsupport.TestBackend
import com.cylarix.cylarix.testsupport.idleUntil
import com.cylarix.cylarix.view1.BaseCylarixActivity
import com.cylarix.cylarix.view1.FullScreenImageLandscapeActivity
import com.cylarix.cylarix.view1.FullscreenVideoActivity2
import com.cylarix.cylarix.view1.hraV3.HraV3Activity
import com.cylarix.cylarix.view1.hraV3.results.HraResultActivityV3
import com.cylarix.cylarix.view1.program.ProgramDetailActivity
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.rewards.RewardsScreenHelper
import com.cylarix.cylarix.view4.you.YouScreenHelper
import com.google.android.exoplayer2.ui.PlayerView
import com.ixreria.cylarix.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** A screen that shows the carousel dialog (it needs a BaseCylarixActivity host). */
class CarouselHostActivity : BaseCylarixActivity()

@RunWith(RobolectricTestRunner::class)
class AnnouncementsTest {

    /**
     * runBlocking makes the suspend call synchronous on the test thread.
     */
    private fun fetch(): AnnouncementResponse = runBlocking {
        KoinJavaComponent.get<CylaRixServiceKotlinImpl>(CylaRixServiceKotlinImpl::class.java).getAnnouncements()
    }

    /** What ActivitiesViewModel does with the answer (the helper's state is per process). */
    private fun loadAnnouncements() {
        // lastUpdated survives from earlier tests in the same process, so it is cleared before the
        // new answer is set.
        HomeAnnouncementsHelper.lastUpdated = null
        HomeAnnouncementsHelper.setAnnouncements3(fetch())
        // Seen state is read for the default user, so the unseen counts below are that user's.
        HomeAnnouncementsHelper.loadViewedAnnouncements(ApplicationProvider.getApplicationContext(), TestBackend.USER_EMAIL)
    }

    private fun ids(list: List<com.cylarix.cylarix.network2.Announcement>) = list.map { it.announcementId }

    @Before
    fun logIn() {
        TestBackend.login()
        // Reset because it is process-wide helper state that an earlier test may have set.
        HomeAnnouncementsHelper.onetimePopupShown = false
    }

    @Test
    fun announcementsSplitByKindAndViewingTheListMarksThemSeen() {
        loadAnnouncements()
        // an-summer has ended; an-results was archived by this user.
        assertEquals(listOf("an-sleep", "an-stretch", "an-benefits"), ids(HomeAnnouncementsHelper.carouselAnnouncements))
        assertEquals(listOf("an-hra", "an-results", "an-rewards", "an-profile"), ids(HomeAnnouncementsHelper.newsFlashAnnouncements))
        assertEquals(listOf("an-hra", "an-rewards", "an-profile"), ids(HomeAnnouncementsHelper.oneTimeAnnouncements))
        // Three are unseen before the list is opened; showing the list marks them all seen and
        // brings the count to 0.
        assertEquals(3, HomeAnnouncementsHelper.unseenAnnouncementCount())

        val list = Robolectric.buildActivity(NewsFlashListActivity2::class.java).setup().get()
        // idleUntil returns once the screen's news flash adapter is non-null.
        idleUntil { list.adapterNewsFlash }
        assertEquals(View.GONE, list.linearLayoutNoAnnouncements.visibility)
        // The screen shows 3 rows in recyclerViewAnnouncements and 4 in recyclerViewNewsFlash,
        // matching the news flash count above.
        assertEquals(3, list.recyclerViewAnnouncements.adapter!!.itemCount)
        assertEquals(4, list.recyclerViewNewsFlash.adapter!!.itemCount)
        assertEquals(0, HomeAnnouncementsHelper.unseenAnnouncementCount())
        // Kept per user: read back from the preferences.
        HomeAnnouncementsHelper.loadViewedAnnouncements(list, TestBackend.OTHER_EMAIL)
        assertEquals(3, HomeAnnouncementsHelper.unseenAnnouncementCount())
        HomeAnnouncementsHelper.loadViewedAnnouncements(list, TestBackend.USER_EMAIL)
        assertEquals(0, HomeAnnouncementsHelper.unseenAnnouncementCount())
    }

    @Test
    fun newsFlashRowsOpenTheHraItsResultsAndTheRewardsAndYouTabs() {
        loadAnnouncements()
        // Both flags are process-wide. They are reset here so the asserts below see only what
        // these taps set.
        RewardsScreenHelper.rewardsScreenFromAnnouncement = false
        YouScreenHelper.youScreenFromAnnouncement = false
        val list = Robolectric.buildActivity(NewsFlashListActivity2::class.java).setup().get()
        // Waiting for four laid-out children makes sure getChildAt can reach every row.
        val rows = idleUntil { list.recyclerViewNewsFlash.takeIf { it.childCount == 4 } }
        // Clicks a row's image and takes the intent it started. Each call consumes one intent, so
        // taps and reads stay paired.
        fun tap(row: Int): Intent {
            rows.getChildAt(row).findViewById<View>(R.id.imgAnnouncement).performClick()
            return shadowOf(list).nextStartedActivity
        }
        assertEquals(HraV3Activity::class.java.name, tap(0).component!!.className)
        assertEquals(HraResultActivityV3::class.java.name, tap(1).component!!.className)
        // The third row opens the bottom navigation with only the rewards flag set; the fourth
        // sets the You flag.
        assertEquals(BottomNavActivity::class.java.name, tap(2).component!!.className)
        assertTrue(RewardsScreenHelper.rewardsScreenFromAnnouncement)
        assertFalse(YouScreenHelper.youScreenFromAnnouncement)
        assertEquals(BottomNavActivity::class.java.name, tap(3).component!!.className)
        assertTrue(YouScreenHelper.youScreenFromAnnouncement)
    }

    @Test
    fun carouselPagesOpenTheChallengeTheVideoAndTheWebLinkAndZoomTheImage() {
        loadAnnouncements()
        val host = Robolectric.buildActivity(CarouselHostActivity::class.java).setup().get()
        val carousel = AnnouncementsCarrouselDialog()
        carousel.show(host.supportFragmentManager, "carousel")
        // The dialog's views exist only after the fragment transaction runs, so the pager is
        // awaited until it has its adapter.
        val pager = idleUntil { carousel.dialog?.findViewById<LoopingViewPager>(R.id.viewpager)?.takeIf { it.adapter != null } }
        // The pager has built the first item's page and the pages on each side of it (the last
        // item's and the second's): tapping them opens the challenge, the web link and the video.
        pager.children.forEach { it.findViewById<View>(R.id.imgAnnouncement).performClick() }
        // The web link and the video start at once, so exactly two intents are taken here. single
        // fails if either is missing or appears twice.
        val started = List(2) { shadowOf(host).nextStartedActivity }
        val web = started.single { it.action == Intent.ACTION_VIEW }
        assertEquals("https://benefits.example/enroll", web.dataString)
        val video = started.single { it.component?.className == FullscreenVideoActivity2::class.java.name }
        // The challenge comes from the server, which knows it only by its id (Activity-Id-p-sleep: p-sleep).
        val challenge = idleUntil { shadowOf(host).nextStartedActivity }
        assertEquals(ProgramDetailActivity::class.java.name, challenge.component!!.className)

        val player = Robolectric.buildActivity(FullscreenVideoActivity2::class.java, video).setup().get()
            .findViewById<PlayerView>(R.id.videoplayer2).player!!
        // The space in the file name arrives encoded as %20 under the CDN host that the test
        // Application set.
        assertEquals(TestBackend.server.baseUrl() + "cdn/announcements/stretch%20break.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
        assertTrue(player.playWhenReady)

        // The zoom button on the first built page opens the landscape image screen with a CDN
        // image address.
        pager.children.first().findViewById<View>(R.id.btnZoom).performClick()
        val zoom = shadowOf(host).nextStartedActivity
        assertEquals(FullScreenImageLandscapeActivity::class.java.name, zoom.component!!.className)
        assertTrue(zoom.getStringExtra(FullScreenImageLandscapeActivity.EXTRA_IMAGE_URI)!!.startsWith(TestBackend.server.baseUrl() + "cdn/announcements/"))
        // Building the zoom screen from its intent checks that it starts with that extra.
        Robolectric.buildActivity(FullScreenImageLandscapeActivity::class.java, zoom).setup()
    }

    @Test
    fun newsFlashPopupOnTheHomePageArchivesWithGotItAndSkipsWithRemindMeLater() {
        // Home is set up first. Once the announcements are loaded it starts the popup, which
        // idleUntil waits for.
        val home = Robolectric.buildActivity(BottomNavActivity::class.java).setup().get()
        loadAnnouncements()
        val intent = idleUntil { shadowOf(home).nextStartedActivity }
        assertEquals(AnnouncementsPopupActivity::class.java.name, intent.component!!.className)

        val popup = Robolectric.buildActivity(AnnouncementsPopupActivity::class.java, intent).setup().get()
        popup.btnGotIt.performClick()      // an-hra
        popup.btnRemindMe.performClick()   // an-rewards
        // After two of the three one-time items the popup stays open; the third Got It finishes
        // it.
        assertFalse(popup.isFinishing)
        popup.btnGotIt.performClick()      // an-profile, the last
        assertTrue(popup.isFinishing)

        // Archived at the stand-in: only the skipped one comes back as a one-time news flash.
        idleUntil { fetch().data.filter { it.displayType == "AnnouncementImage" && !it.isArchived }.takeIf { it.size == 1 } }
        loadAnnouncements()
        assertEquals(listOf("an-rewards"), ids(HomeAnnouncementsHelper.oneTimeAnnouncements))
        // Archived items leave the one-time list but still count among the 4 news flashes.
        assertEquals(4, HomeAnnouncementsHelper.newsFlashAnnouncements.size)
    }

    @Test
    fun planYearRowsShowTheDateRangeAndReportThePickedYear() {
        // Row 1 is bound below, so the seed must hold at least two plan years for ent-1.
        val years = TestBackend.state.planYears.filter { it.entityId == "ent-1" }
        var picked: Pair<String, Int>? = null
        // Each PlanYear's id is the raw "start - end" string. The callback records the id and
        // position it reports.
        val adapter = PlanYearAdapter(ArrayList(years.map { y -> PlanYear().apply { id = "${y.startDate} - ${y.endDate}" } })) { id, index -> picked = id to index }
        // A plain FrameLayout is enough as the parent; view type 1 and position 1 bind the second
        // year.
        val holder = adapter.onCreateViewHolder(FrameLayout(ApplicationProvider.getApplicationContext()), 1)
        adapter.onBindViewHolder(holder, 1)

        // The expected text formats both ISO dates and joins them with " - "; for example,
        // 2024-07-01 becomes Jul 1, 2024.
        val shown = DateTimeFormatter.ofPattern("MMM d, yyyy")
        val next = years[1]
        assertEquals("${shown.format(LocalDate.parse(next.startDate))} - ${shown.format(LocalDate.parse(next.endDate))}",
            holder.itemView.findViewById<TextView>(R.id.txtPlanYear).text.toString())
        // Clicking the row reports the unformatted id with index 1.
        holder.itemView.performClick()
        assertEquals("${next.startDate} - ${next.endDate}" to 1, picked)
    }
}
