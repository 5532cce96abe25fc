/*
 * Turns a list of sections into one flat RecyclerView list in which each section row is followed
 * by its program rows, and binds both kinds of row. The section list is built on a background
 * coroutine and then handed to ListAdapter on the main thread, which diffs it with
 * HomeDiffCallback. SectionViewHolder draws the section header, a collapsible description and the
 * rewards panel, and keeps each section's reward-panel open state in sectionStateIsVisible.
 * ProgramViewHolder draws a banner, the progress text, points and a progress bar, and throttles
 * taps before calling HomeListener. The selected plan year is saved on the adapter when a list is
 * submitted and is passed to every section bind.
 */
package com.cylarix.cylarix.view3.home

import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowHomeProgramBinding
import com.ixreria.cylarix.databinding.View3RowHomeSectionBinding
import com.cylarix.cylarix.network2.ProgramDateStatusEnum
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubBannerType
import com.cylarix.cylarix.repositories.programs.StubHomeRowType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.util2.DateUtil2
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.ExpandableTextHelper
import com.cylarix.cylarix.view3.home.past.PastProgramsActivity
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * programState decides which programs each section lists, through getPrograms, and whether a
 * section can show the plus button or the available-challenge entry.
 */
class HomeSectionsAdapter(val clickListener: HomeListener, val currency: String, val programState: ProgramState = ProgramState.Current) : ListAdapter<DataItem, RecyclerView.ViewHolder>(HomeDiffCallback()) {
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    /**
     * Builds the list in section order, each section followed by its programs. Example: section A
     * with programs A1 and A2, then section B with none, gives [A, A1, A2, B]. selectedPlanYear is
     * saved before the coroutine starts, so binds that run after the new list lands already see
     * it.
     */
    fun addHeaderAndSubmitList(sections: List<StubSection>, selectedPlanYear: SelectedPlanYear) {
        this.selectedPlanYear = selectedPlanYear
        adapterScope.launch {
            val items = mutableListOf<DataItem>()
            sections.forEach {
                //add section
                items.add(DataItem.SectionItem(it))

                //then its programs
                val programs = it.getPrograms(programState)
                // A section with a null or empty program list still keeps its header row;
                // return@forEach only moves on to the next section.
                if (programs == null || programs.isEmpty()) {
                    return@forEach
                }

                programs.forEach { program ->
                    items.add(DataItem.ProgramItem(program))
                }
            }
            // submitList is called on the main thread; ListAdapter then diffs the new list against
            // the current one.
            withContext(Dispatchers.Main) {
                submitList(items)
            }
        }
    }

    /**
     * Builds and submits the list exactly as addHeaderAndSubmitList does.
     */
    fun update(sections: List<StubSection>, selectedPlanYear: SelectedPlanYear) {
        this.selectedPlanYear = selectedPlanYear
        adapterScope.launch {
            val items = mutableListOf<DataItem>()
            sections.forEach {
                //add section
                items.add(DataItem.SectionItem(it))

                //then its programs
                val programs = it.getPrograms(programState)
                if (programs == null || programs.isEmpty()) {
                    return@forEach
                }

                programs.forEach { program ->
                    items.add(DataItem.ProgramItem(program))
                }
            }
            withContext(Dispatchers.Main) {
                submitList(items)
            }
        }
    }

    /**
     * Clears the saved open state of the reward panels and the description state kept by
     * ExpandableTextHelper. notifyDataSetChanged then makes every visible row bind again, so each
     * panel falls back to collapsed.
     */
    fun clearSectionDescriptionRewardData() {
        sectionStateIsVisible.clear()
        ExpandableTextHelper.clearDescriptionData()
        notifyDataSetChanged()
    }

    /**
     * Read on each section bind and passed to onClickSection, so a click reports the year that was
     * set when the row was last bound.
     */
    private var selectedPlanYear = SelectedPlanYear.Present

    /**
     * Any view type other than the two known ones throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        ITEM_VIEW_TYPE_SECTION -> SectionViewHolder.from(parent)
        ITEM_VIEW_TYPE_PROGRAM -> ProgramViewHolder.from(parent)
        else -> throw ClassCastException("Unknown viewType ${viewType}")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SectionViewHolder) {
            // Only position 0 gets the rounded top. A non-empty list built by this adapter always
            // starts with a section row.
            val isFirstSection = (position == 0)
            val sectionItem = getItem(position) as DataItem.SectionItem
            holder.bind(sectionItem.section, clickListener, isFirstSection, selectedPlanYear, currency, programState)
        } else if (holder is ProgramViewHolder) {
            val programItem = getItem(position) as DataItem.ProgramItem
            holder.bind(programItem.program, clickListener, currency)
        }
    }

    /**
     * The row type of each DataItem picks the holder; the when covers both StubHomeRowType values.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            StubHomeRowType.Section -> {
                ITEM_VIEW_TYPE_SECTION
            }
            StubHomeRowType.Program -> {
                ITEM_VIEW_TYPE_PROGRAM
            }
        }
    }

    class SectionViewHolder private constructor(val binding: View3RowHomeSectionBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the layout listener added by the last bind, so a recycled holder can remove it
         * before adding one for the new section. Without this, listeners would stack up and act on
         * an earlier section's description.
         */
        private var descriptionLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
        fun bind(item: StubSection, clickListener: HomeListener, isFirstSection: Boolean, selectedPlanYear: SelectedPlanYear, currency: String, programState: ProgramState) {
            binding.txtSectionTitle.text = item.name


            // A null description becomes empty, which takes the hidden-description branch.
            val description = item.description ?: ""
            binding.txtSectionDescription.viewTreeObserver.removeOnGlobalLayoutListener(descriptionLayoutListener)
            descriptionLayoutListener = null
            if(description.isNotEmpty()) {
                // The line count is capped before layout so the layout can report an ellipsis on
                // the last shown line.
                binding.txtSectionDescription.maxLines = ExpandableTextHelper.NUM_LINES_TILL_EXPAND
                binding.txtSectionDescription.text = description
                // Runs after each layout pass. The expand and scroll handling is set up only when
                // the last shown line is cut off with an ellipsis.
                descriptionLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                    val layout = binding.txtSectionDescription.layout
                    if (layout != null) {
                        val ellipses = layout.getEllipsisCount(layout.lineCount - 1)
                        if (ellipses > 0) {
                            // State is looked up by the description text itself. Opened and not
                            // disabled means the description is shown in full; disabled and not
                            // opened keeps it capped with a scrollbar size of 10.
                            if (ExpandableTextHelper.isDescriptionOpened(description) && !ExpandableTextHelper.isDisable(description)) {
                                // Expand
                                ExpandableTextHelper.configureDescriptionOpen(description, binding.txtSectionDescription.lineCount)

                                // Configure
                                binding.txtSectionDescription.maxLines = Int.MAX_VALUE
                                binding.txtSectionDescription.scrollBarSize = ExpandableTextHelper.NO_SCROLL_NEEDED

                            } else if (ExpandableTextHelper.isDisable(description) && !ExpandableTextHelper.isDescriptionOpened(description)) {
                                // Configure
                                binding.txtSectionDescription.maxLines = ExpandableTextHelper.NUM_LINES_TILL_EXPAND
                                binding.txtSectionDescription.scrollBarSize = 10

                            }

                            // Lets the capped text scroll inside its own bounds.
                            binding.txtSectionDescription.movementMethod = ScrollingMovementMethod()
                            // The first touch on a closed description opens it. An ACTION_UP below
                            // the text layout height, or less than 30 px from the top, closes it
                            // again if it is open and not disabled. Example: with a layout height
                            // of 200 px, lifting at y=250 closes the description.
                            binding.txtSectionDescription.setOnTouchListener { v, event ->
                                // Need to request any parent ScrollViews to scroll
                                v.parent.requestDisallowInterceptTouchEvent(true);

                                if((!ExpandableTextHelper.isDescriptionOpened(description))) {
                                    ExpandableTextHelper.configureDescriptionOpen(description, binding.txtSectionDescription.lineCount)

                                    // Configure
                                    binding.txtSectionDescription.maxLines = Int.MAX_VALUE
                                    binding.txtSectionDescription.scrollBarSize = ExpandableTextHelper.NO_SCROLL_NEEDED
                                }

                                // Check for scrollbar cancellations
                                when (event!!.action and MotionEvent.ACTION_MASK) {
                                    MotionEvent.ACTION_UP -> {
                                        // event.y is in the text view's own coordinates, so it is
                                        // compared with the layout height and the 30 px top band.
                                        if (event!!.y > binding.txtSectionDescription.layout.getHeight() || event!!.y < 30) {
                                            if((ExpandableTextHelper.isDescriptionOpened(description)) && (!ExpandableTextHelper.isDisable(description))) {
                                                ExpandableTextHelper.configureDescriptionClose(description, binding.txtSectionDescription.lineCount)

                                                // Configure
                                                binding.txtSectionDescription.maxLines = ExpandableTextHelper.NUM_LINES_TILL_EXPAND
                                                binding.txtSectionDescription.scrollBarSize = ExpandableTextHelper.NO_SCROLL_NEEDED

                                                // Returns gesture control to the parent once the
                                                // description has closed.
                                                v.parent.requestDisallowInterceptTouchEvent(false);

                                                return@setOnTouchListener true
                                            }
                                        }
                                    }
                                }

                                // For a disabled description, the parent gets the gesture back and
                                // the touch is consumed, so no text scrolling happens.
                                if(ExpandableTextHelper.isDisable(description)) {
                                    v.parent.requestDisallowInterceptTouchEvent(false)
                                    return@setOnTouchListener true;
                                }

                                // Returning false leaves the touch to the view's normal handling,
                                // including ScrollingMovementMethod scrolling.
                                false
                            }
                        }
                    }
                }
                binding.txtSectionDescription.viewTreeObserver.addOnGlobalLayoutListener(descriptionLayoutListener)
                binding.txtSectionDescription.visibility = View.VISIBLE
            } else {
                // With no description, the description view is removed from the layout.
                binding.txtSectionDescription.visibility = View.GONE

                // If the section has rewards, adjust the bottom margin on "textPoints"
                if(!item.rewards.isNullOrEmpty()) {
                    // Adjust Margin
                    val textPoints = binding.textPoints
                    val params : ConstraintLayout.LayoutParams = textPoints.layoutParams as ConstraintLayout.LayoutParams
                    // 18 dp is converted to pixels with the system display metrics.
                    params.bottomMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18.0f, Resources.getSystem().getDisplayMetrics()).toInt()
                    textPoints.layoutParams = params
                }

            }


            if (item.rewards.isNullOrEmpty()) {
                // hide reward layout
                binding.sectionRewardLayout.visibility = View.GONE
            } else {
                // Show reward layout

                // Completed programs
                val completedPrograms = item.getPrograms(ProgramState.Completed)?.filter { it.progressPercent >= 100 }

                // Total completed programs
                val totalCompletedPrograms = completedPrograms?.count() ?: 0

                // rewards earned
                val rewardsEarned = item.rewards
                        .filter { it.programMinimum <= totalCompletedPrograms }
                        .size

                // Exactly one reward uses the singular title and status strings; more than one
                // uses the plural ones.
                if (item.rewards.size == 1) {
                    binding.txtSectionRewardTitle.text = binding.txtSectionRewardTitle.context.getString(R.string.homepage_section_singular_reward_title)
                    binding.txtSectionRewardProgress.text = binding.txtSectionRewardProgress.context.getString(R.string.homepage_section_singular_rewards_status,
                            rewardsEarned,
                            item.rewards.size)

                } else {
                    binding.txtSectionRewardTitle.text = binding.txtSectionRewardTitle.context.getString(R.string.homepage_section_rewards_title)
                    binding.txtSectionRewardProgress.text = binding.txtSectionRewardProgress.context.getString(R.string.homepage_section_rewards_status,
                            rewardsEarned,
                            item.rewards.size)

                }

                // Program completed
                if (totalCompletedPrograms == 0) {
                    binding.txtCompletedActivity.visibility = View.GONE
                } else if (totalCompletedPrograms == 1) {
                    binding.txtCompletedActivity.text = binding.txtCompletedActivity.context.getString(R.string.homepage_section_rewards_completed_activity, totalCompletedPrograms)
                    binding.txtCompletedActivity.visibility = View.VISIBLE
                } else {
                    binding.txtCompletedActivity.text = binding.txtCompletedActivity.context.getString(R.string.homepage_section_rewards_completed_activities, totalCompletedPrograms)
                    binding.txtCompletedActivity.visibility = View.VISIBLE
                }

                // Each bind creates a new rewards adapter for this section and fills it with the
                // section's rewards.
                val adapter = SectionRewardsAdapter(item)
                binding.recyclerViewSectionRewards.adapter = adapter
                adapter.addData(item.rewards)

                // display
                binding.sectionRewardLayout.visibility = View.VISIBLE
            }


            // Show open if it was opened
            if (sectionStateIsVisible.containsKey(item.id)) {
                val isVisible = sectionStateIsVisible[item.id]!!

                if (isVisible) {
                    binding.sectionRewardHiddenLayout.visibility = View.VISIBLE
                    binding.imgExpandIcon.setImageResource(R.drawable.svg_expand_less_gray)
                } else {
                    binding.imgExpandIcon.setImageResource(R.drawable.svg_expand_more_gray)
                    binding.sectionRewardHiddenLayout.visibility = View.GONE
                }
                // Default: collapsed
            } else {
                sectionStateIsVisible[item.id] = false
                binding.imgExpandIcon.setImageResource(R.drawable.svg_expand_more_gray)
                binding.sectionRewardHiddenLayout.visibility = View.GONE
            }

            // Toggle the hidden reward layout
            binding.sectionRewardShownLayout.setOnClickListener {
                if (binding.sectionRewardHiddenLayout.visibility == View.VISIBLE) {
                    binding.imgExpandIcon.setImageResource(R.drawable.svg_expand_more_gray)
                    binding.sectionRewardHiddenLayout.visibility = View.GONE
                    sectionStateIsVisible[item.id] = false
                } else {
                    binding.imgExpandIcon.setImageResource(R.drawable.svg_expand_less_gray)
                    binding.sectionRewardHiddenLayout.visibility = View.VISIBLE
                    sectionStateIsVisible[item.id] = true
                }
            }

            // Both plus buttons are tinted with the brand color over their existing background.
            binding.btnPlus.background.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP)
            binding.btnPlus2.background.setColorFilter(BrandHelper.getBrandColor(), PorterDuff.Mode.SRC_ATOP)

            //first section needs to have a curved top
            if (isFirstSection) {
                binding.sectionDivider.visibility = View.GONE
                binding.sectionLayout.setBackgroundResource(R.drawable.material_home_section_rounded_corner_top)

            } else {
                binding.sectionDivider.visibility = View.VISIBLE
                binding.sectionLayout.setBackgroundColor(binding.sectionLayout.resources.getColor(R.color.white))
            }

            // if there is a current     show the p:lus
            //if there are program(s) but no current show the arrow
            if (item.hasAvailable() && programState == ProgramState.Current) {
                if (item.hasCurrent()) {
                    binding.btnPlus.visibility = View.VISIBLE
                    binding.availableChallengeLayout.visibility = View.GONE
                } else {
                    binding.btnPlus.visibility = View.GONE
                    binding.availableChallengeLayout.visibility = View.VISIBLE
                }

            } else {
                binding.btnPlus.visibility = View.GONE
                binding.availableChallengeLayout.visibility = View.GONE
            }

            // Example: completedPoints 40, totalPoints 100 and currency "points" give "40/100
            // Points".
            binding.textPoints.text = item.completedPoints.toString() + "/" + item.totalPoints.toString() + " " + currency.capitalize()

            // The plus button and the available-challenge entry make the same callback.
            binding.btnPlus.setOnClickListener {
                clickListener.onClickSection(item, selectedPlanYear)
            }

            binding.availableChallengeLayout.setOnClickListener {
                clickListener.onClickSection(item, selectedPlanYear)
            }

        }

        companion object {
            fun from(parent: ViewGroup): SectionViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowHomeSectionBinding.inflate(layoutInflater, parent, false)

                return SectionViewHolder(binding)
            }
        }

    }

    class ProgramViewHolder private constructor(val binding: View3RowHomeProgramBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Minimum gap, in milliseconds, between two accepted taps on a row.
         */
        val allowedClickFrequency: Int = 3000
        /**
         * Starts at the holder's creation time, so taps in the first 3000 ms after the holder is
         * created are also ignored.
         */
        var lastClick = System.currentTimeMillis()

        /**
         * Synchronized on the holder, so the time check and the update of lastClick happen as one
         * step.
         */
        @Synchronized
        fun handleClick(item: StubProgram, clickListener: HomeListener) {
            // Example: last accepted tap at 10,000 ms; a tap at 12,500 ms (gap 2,500) is dropped,
            // and one at 13,001 ms is accepted.
            if (System.currentTimeMillis() - lastClick > allowedClickFrequency) {
                lastClick = System.currentTimeMillis()
                // The listener runs on the Default dispatcher, not on the main thread.
                GlobalScope.launch(Dispatchers.Default) {
                    callClickListener(item, clickListener)
                }
            }
        }

        fun callClickListener(item: StubProgram, clickListener: HomeListener) {
            clickListener.onClickProgram(item, binding.row)
        }

        fun bind(item: StubProgram, clickListener: HomeListener, currency: String) {
            // show different banner
            when (item.bannerInfo.bannerType) {
                StubBannerType.Image -> {
                    binding.imageView.visibility = View.VISIBLE
                    // INVISIBLE keeps the text banner's space in the layout, while the image is
                    // shown.
                    binding.textBannerLinearLayout.visibility = View.INVISIBLE

                    // Glide loads the banner image at an override size of 600 by 200 pixels.
                    Glide.with(binding.imageView.context)
                            .load(item.bannerInfo.bannerImage)
                            .override(600, 200)
                            .into(binding.imageView)
                }
                StubBannerType.Text -> drawTextBanner(binding, item)
            }

            // Before the program starts, the progress text shows the number of days from today to
            // the start date. Example: a start three days ahead gives "3" in the starts-in string.
            val progressString = if (item.programDateStatus == ProgramDateStatusEnum.PriorToStart) {
                val startDateTime = DateUtil2.toDateTimeNonHRA(item.startDate)
                val daysUntilStart = ChronoUnit.DAYS.between(
                        LocalDate.now(),
                        startDateTime
                ).toString()

                binding.progressText.context.getString(R.string.challenge_description_starts_in, daysUntilStart)
            } else {
                item.progressString
            }

            // A null progressString throws here.
            binding.progressText.setText(progressString!!)
            // A possible currency of exactly 0 hides the points block.
            if (item.totalPossibleCurrency == 0.0f) {
                binding.linearLayoutPoints.visibility = View.GONE
            } else {
                binding.linearLayoutPoints.visibility = View.VISIBLE
                // The class match is exact. For PastProgramsActivity, points show as "N currency
                // earned" only at 100 percent or more and are hidden otherwise; any other listener
                // sees "N currency". toInt truncates, so 12.7 shows as 12.
                if (clickListener::class.java == PastProgramsActivity::class.java) {
                    if (item.progressPercent < 100.0f) {
                        binding.linearLayoutPoints.visibility = View.GONE
                    } else {
                        binding.txtPoints.text = item.totalPossibleCurrency.toInt().toString() + " " + currency + " earned"
                    }
                } else {
                    binding.txtPoints.text = item.totalPossibleCurrency.toInt().toString() + " " + currency
                }
            }

            drawProgress(item.progressPercent)

            binding.row.setOnClickListener {
                handleClick(item, clickListener)
            }
        }

        /**
         * Resets the background, the tint and both visibilities on every call, because a recycled
         * holder keeps the previous program's bar. 0 hides the fill, and exactly 100 tints the
         * whole bar. Values at or below 5 clamp to 5 percent and values at or above 95 clamp to 95
         * percent; anything between is proportional, so 42.5 sets the guideline to 0.425.
         */
        fun drawProgress(progress: Float) {
            binding.progressLinearLayout.background = binding.progressLeft.resources.getDrawable(R.drawable.material_home_rounded_corner_bottom);
            binding.progressLinearLayout.backgroundTintList = null
            val params = binding.progressRight
            params.visibility = View.VISIBLE
            binding.progressLeft.visibility = View.VISIBLE

            if (progress == 0.0f) {
                binding.leftGuideline.setGuidelinePercent(1.0f)
                binding.progressLeft.visibility = View.GONE
            } else if (progress == 100.0f) {
                binding.leftGuideline.setGuidelinePercent(1.0f)
                binding.progressLinearLayout.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
                binding.progressLeft.visibility = View.GONE
            } else if (progress <= 5.0f) {
                binding.progressLeft.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
                binding.leftGuideline.setGuidelinePercent(0.05f)
            } else if (progress >= 95.0f) {
                binding.progressLeft.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
                binding.leftGuideline.setGuidelinePercent(0.95f)
            } else {
                binding.progressLeft.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
                binding.leftGuideline.setGuidelinePercent(progress / 100.0f)
            }
        }

        companion object {
            fun from(parent: ViewGroup): ProgramViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowHomeProgramBinding.inflate(layoutInflater, parent, false)

                return ProgramViewHolder(binding)
            }

            /**
             * Draws the text banner in place of the image banner: background tint, optional
             * thumbnail, program name and text color.
             */
            fun drawTextBanner(binding: View3RowHomeProgramBinding, item: StubProgram) {

                binding.imageView.visibility = View.GONE
                binding.textBannerLinearLayout.visibility = View.VISIBLE

                // If a background color is given but Color.parseColor rejects it, the fixed
                // fallback tint is used instead.
                if (!item.bannerInfo.backgroundColor.isNullOrEmpty()) {
                    try {
                        binding.textBannerLinearLayout.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor(item.bannerInfo.backgroundColor))
                    } catch (e: Exception) {
                        binding.textBannerLinearLayout.backgroundTintList =
                            ColorStateList.valueOf(Color.parseColor("#b2c5c9"))
                    }
                } else {
                    // With no background color given, personal programs use the brand color and
                    // all others use the fixed fallback tint.
                    if (item.isPersonal) {
                        binding.textBannerLinearLayout.backgroundTintList =
                                ColorStateList.valueOf(BrandHelper.getBrandColor())
                    } else {
                        binding.textBannerLinearLayout.backgroundTintList =
                                ColorStateList.valueOf(Color.parseColor("#b2c5c9"))
                    }
                }

                // The thumbnail is shown and loaded only when a thumbnail value is present;
                // otherwise it is removed from the layout.
                if (!item.bannerInfo.thumbnailImage.isNullOrEmpty()) {
                    binding.imgNoBannerThumbnail.visibility = View.VISIBLE // Set to visible

                    Glide.with(binding.imgNoBannerThumbnail.context)
                            .load(item.bannerInfo.thumbnailImage)
                            .into(binding.imgNoBannerThumbnail)
                } else {
                    binding.imgNoBannerThumbnail.visibility = View.GONE
                }

                binding.text.text = item.name
                // Only the exact string "#FFFFFF" gives white text; any other value, including
                // "#ffffff", or no value gives black.
                val color = if (!item.bannerInfo.textColor.isNullOrEmpty() ) {
                    if (item.bannerInfo.textColor == "#FFFFFF") {
                        Color.WHITE
                    } else {
                        Color.BLACK
                    }
                } else {
                    Color.BLACK
                }
                binding.text.setTextColor(color)
            }
        }

    }
}
