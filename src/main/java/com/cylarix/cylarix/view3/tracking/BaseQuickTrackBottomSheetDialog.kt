/*
 * Provides the shared behaviour of the quick-track bottom sheets: reading the program from the
 * arguments, drawing its banner, moving the shown day within the program's range, the bookmark
 * toggle, and marks for the entry's source and a tracked day. Subclasses supply the layout wiring
 * and the tracker-specific display, and the base hands them the view model's tracker and entries
 * as they arrive. Day moves go through changeDate, which checks the range, asks the subclass to
 * show the new day, then relabels it.
 */
package com.cylarix.cylarix.view3.tracking

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixreria.cylarix.R
import com.cylarix.cylarix.isolation.pendo.PendoEvent
import com.cylarix.cylarix.isolation.pendo.PendoHelper
import com.cylarix.cylarix.network2.GetTrackerEntriesResponseData
import com.cylarix.cylarix.network2.Tracker
import com.cylarix.cylarix.repositories.programs.StubBannerType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view4.CommonComponentsHelper
import com.cylarix.cylarix.view4.bookmark.BookmarkHelperKotlin
import com.cylarix.cylarix.view4.bottomNav.BottomNavActivity
import com.cylarix.cylarix.view4.challengeDetail.quickTrack.helpers.NewTrackerHelper

import java.time.LocalDate
import java.time.format.DateTimeFormatter

import org.greenrobot.eventbus.EventBus
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of the quick-track sheets that Home (ActivitiesClickHelper) and the program detail open for
 * a program (argument EXTRA_PROGRAM_STUB). It shows the program's banner, the day being tracked
 * with buttons to step through the program's days up to today, whether that day is tracked and
 * where its entry came from. The sheet's tracker and entries arrive through onTrackerLoaded and
 * onTrackerEntries once the sheet asks viewModel for them; a day change calls displayValueForDate.
 */
abstract class BaseQuickTrackBottomSheetDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Key of the StubProgram parcelable that the sheet is opened with.
         */
        val EXTRA_PROGRAM_STUB = "EXTRA_PROGRAM_STUB"
        val EXTRA_SAVED_MULT_FITNESS_TRACKER_ID = "EXTRA_SAVED_MULT_FITNESS_TRACKER_ID"
    }

    val viewModel: QuickTrackViewModel by viewModel()

    var program: StubProgram? = null
    var tracker: Tracker? = null
    var trackerEntries: ArrayList<GetTrackerEntriesResponseData>? = null
    /**
     * The day on screen, starting at today when the sheet is created; displayDate and the arrows
     * work from it.
     */
    var dialogDate: LocalDate = LocalDate.now()

    var imgBookmarkBackgroundShadow: ImageView? = null
    var imgBookmarkBackground: ImageView? = null
    var imgBookmarkTarget: View? = null
    var imgBookmark: ImageView? = null
    /**
     * Host for the bookmark-limit dialog; if a subclass leaves it null, a tap at the limit shows
     * nothing.
     */
    var composeDialog: ComposeView? = null
    var txtDate: TextView? = null

    private var btnPreviousDate: View? = null
    private var btnNextDate: View? = null
    private var imgDidTrack: View? = null
    private var txtTrackerSource: TextView? = null

    abstract fun setupViews(view: View)

    abstract fun onTrackerLoaded(trackerInfo: Tracker)

    abstract fun onTrackerEntries(listOfTrackerEntries: ArrayList<GetTrackerEntriesResponseData>)

    abstract fun displayValueForDate(date: LocalDate)

    /**
     * When false, setupBookmark hides all four bookmark views.
     */
    abstract fun bookmarksEnabled(): Boolean

    override fun getTheme(): Int = R.style.CylaRixBottomSheetDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 added the typed getParcelable; older systems need the deprecated untyped one.
        program = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getParcelable(EXTRA_PROGRAM_STUB, StubProgram::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable(EXTRA_PROGRAM_STUB)
        }
        // The view model gets the program before the observers below are attached.
        viewModel.trackedProgram = program

        txtDate = view.findViewById(R.id.txtDate)
        btnPreviousDate = view.findViewById(R.id.btnPreviousDate)
        btnNextDate = view.findViewById(R.id.btnNextDate)
        imgDidTrack = view.findViewById(R.id.imgDidTrack)
        txtTrackerSource = view.findViewById(R.id.txtTrackerSource)

        // The arrows only propose a day; changeDate decides whether it is in range.
        btnPreviousDate?.setOnClickListener { changeDate(dialogDate.minusDays(1)) }
        btnNextDate?.setOnClickListener { changeDate(dialogDate.plusDays(1)) }
        view.findViewById<View>(R.id.btnClose)?.setOnClickListener {
            PendoHelper.trackEvent(PendoEvent.Close_Quick_Track_Modal)
            dismiss()
        }
        view.findViewById<View>(R.id.txtOpenDetail)?.setOnClickListener {
            PendoHelper.trackEvent(PendoEvent.SeeDetails_Quick_Track_Modal)
            // Posts a request on the default EventBus to open the program's detail, then closes
            // the sheet; with no program, the sheet only closes.
            program?.let { EventBus.getDefault().post(BottomNavActivity.OpenChallengeEvent(it, null)) }
            dismiss()
        }
        // Sets the date label once, before any tracker data arrives.
        setupHeader(view)
        displayDate()

        // Tied to the view's lifecycle, so the callbacks stop once the sheet's view is destroyed.
        viewModel.tracker.observe(viewLifecycleOwner) { onTrackerLoaded(it) }
        viewModel.trackerEntries.observe(viewLifecycleOwner) { onTrackerEntries(it) }
    }

    /** The program's banner: its image, or its colours with its name. */
    private fun setupHeader(view: View) {
        val program = program ?: return
        val imgBanner = view.findViewById<ImageView>(R.id.imgBanner)
        val genericBanner = view.findViewById<LinearLayout>(R.id.genericBanner)
        val txtProgramName = view.findViewById<TextView>(R.id.txtProgramName)
        // An image banner keeps the separate name text. A generic banner draws its name and
        // colours itself, so the separate name text is hidden.
        if (program.bannerInfo.bannerType == StubBannerType.Image) {
            genericBanner?.visibility = View.GONE
            txtProgramName?.text = program.name
            imgBanner?.let { Glide.with(it.context).load(program.bannerInfo.bannerImage).into(it) }
        } else {
            imgBanner?.visibility = View.GONE
            txtProgramName?.visibility = View.GONE
            if (genericBanner != null) {
                ChallengeBannerHelper.drawCustomBanner(
                    program.bannerInfo, program.name, genericBanner,
                    view.findViewById(R.id.imgNoBannerThumbnail), view.findViewById(R.id.txtNoBannerChallengeName),
                    program.isPersonal
                )
            }
        }
    }

    /** The first day that can be tracked: the program's start. */
    private fun firstDate(): LocalDate? = DateUtil2.toDateNonHRA(program?.startDate)

    /** The last day that can be tracked: today, or the program's end if it is over. */
    private fun lastDate(): LocalDate {
        val end = DateUtil2.toDateNonHRA(program?.endDate)
        val today = LocalDate.now()
        // A program that ended two days ago stops at its end; one still running, or with no end
        // date, stops at today.
        return if (end != null && end.isBefore(today)) end else today
    }

    private fun changeDate(date: LocalDate) {
        val first = firstDate()
        // Days out of range are ignored with no feedback, and a null start leaves only the upper
        // bound. dialogDate is not set here: displayDate shows whatever dialogDate holds after
        // displayValueForDate, so the subclass must update it there for the day to move.
        if ((first != null && date.isBefore(first)) || date.isAfter(lastDate())) return
        displayValueForDate(date)
        displayDate()
    }

    /** The day on screen ("Today", "Yesterday" or its date), and which way it can move. */
    private fun displayDate() {
        val today = LocalDate.now()
        // Compared by value, so only today and yesterday get words; other days show as weekday,
        // month and day in the pattern below.
        txtDate?.text = when (dialogDate) {
            today -> getString(R.string.quick_track_today)
            today.minusDays(1) -> getString(R.string.quick_track_yesterday)
            else -> dialogDate.format(DateTimeFormatter.ofPattern("EEEE, MMM d"))
        }
        val first = firstDate()
        // The arrows disable at the ends of the range and fade to 30% opacity: Previous is off on
        // the first day and Next is off on the last.
        btnPreviousDate?.isEnabled = first == null || dialogDate.isAfter(first)
        btnNextDate?.isEnabled = dialogDate.isBefore(lastDate())
        btnPreviousDate?.alpha = if (btnPreviousDate?.isEnabled == true) 1f else 0.3f
        btnNextDate?.alpha = if (btnNextDate?.isEnabled == true) 1f else 0.3f
    }

    /** Opens the sheet fully, so that its controls are not hidden under the fold. */
    fun pullup() {
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // With the collapsed state skipped, dragging the sheet down hides it instead of
            // leaving it half open.
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * The bookmark shows whether the program is bookmarked, on sheets that offer bookmarks. A tap
     * adds or removes it as the detail screens do; at the limit, the limit dialog shows instead.
     */
    fun setupBookmark(shadow: ImageView, background: ImageView, target: View, bookmark: ImageView) {
        val visibility = if (bookmarksEnabled()) View.VISIBLE else View.GONE
        shadow.visibility = visibility
        background.visibility = visibility
        target.visibility = visibility
        bookmark.visibility = visibility
        // Local copy of the state, kept current by the observer below, so each tap toggles from
        // the latest value.
        var bookmarked = program?.isBookmarked == true
        bookmark.setImageResource(if (bookmarked) R.drawable.svg_bookmark_filled else R.drawable.svg_bookmark_outline)
        viewModel.bookmarked.observe(viewLifecycleOwner) {
            bookmarked = it
            bookmark.setImageResource(if (it) R.drawable.svg_bookmark_filled else R.drawable.svg_bookmark_outline)
        }
        target.setOnClickListener {
            PendoHelper.trackEvent(PendoEvent.Bookmark_Icon_Quick_Track)
            // The limit is checked only when adding; removing is always allowed.
            if (!bookmarked && BookmarkHelperKotlin.bookmarkCount >= BookmarkHelperKotlin.BOOKMARK_LIMIT) {
                composeDialog?.let {
                    CommonComponentsHelper.initBookmarkDialog(it, getString(R.string.bookmarks_error_title),
                        getString(R.string.bookmarks_error_message, BookmarkHelperKotlin.BOOKMARK_LIMIT))
                }
            } else {
                viewModel.bookmarkTrackedProgram(!bookmarked)
            }
        }
    }

    /** Where the day's entry came from, when the user did not enter it (a device, a coach, an upload). */
    fun updateTrackerSource(entry: GetTrackerEntriesResponseData?) {
        val source = entry?.source
        // With no source, or a source the user may edit, the label is hidden.
        if (source == null || NewTrackerHelper.canUserEdit(source)) {
            txtTrackerSource?.visibility = View.GONE
            return
        }
        txtTrackerSource?.visibility = View.VISIBLE
        txtTrackerSource?.text = when {
            // Checked before the device test and case-insensitively; a source that is neither
            // coach nor device counts as an upload.
            source.equals("coach", true) -> getString(R.string.quick_track_source_coach)
            NewTrackerHelper.isEntrySourceDeviceType(source) -> getString(R.string.quick_track_source_device)
            else -> getString(R.string.quick_track_source_upload)
        }
    }

    /** Marks the day as tracked; animated right after the user tracks it. */
    fun showDidTrack(animate: Boolean) {
        val mark = imgDidTrack ?: return
        mark.visibility = View.VISIBLE
        if (animate) {
            // Starting from scale 0, the mark grows to full size over 300 ms.
            mark.scaleX = 0f
            mark.scaleY = 0f
            mark.animate().scaleX(1f).scaleY(1f).setDuration(300).start()
        }
    }

    fun hideDidTrack() {
        // Does nothing when the layout has no imgDidTrack.
        imgDidTrack?.visibility = View.GONE
    }
}
