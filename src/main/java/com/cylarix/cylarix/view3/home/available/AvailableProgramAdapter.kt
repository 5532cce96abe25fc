/*
 * Shows a home-screen list of available programs, grouped under section headers, in a
 * RecyclerView. A StubSection comes in through addHeaderAndSubmitList or update. HomeStubHelper
 * flattens it into section and program rows, which are narrowed by the search text and, for
 * personal sections, by selected tags, then diffed by ListAdapter with HomeDiffCallback. Each row
 * type has its own view holder, picked by getItemViewType and created in onCreateViewHolder.
 * personalSearchString and getTagsResponse are read only when the list is rebuilt, so a caller
 * must call update() after changing them.
 */
package com.cylarix.cylarix.view3.home.available

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixreria.cylarix.R
import com.ixreria.cylarix.databinding.View3RowAvailableProgramBinding
import com.ixreria.cylarix.databinding.View3RowHomeSectionBinding
import com.cylarix.cylarix.network2.GetTagsResponse
import com.cylarix.cylarix.repositories.programs.HomeStubHelper
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubBannerType
import com.cylarix.cylarix.repositories.programs.StubHomeRowType
import com.cylarix.cylarix.repositories.programs.StubProgram
import com.cylarix.cylarix.repositories.programs.StubSection
import com.cylarix.cylarix.view1.BrandHelper
import com.cylarix.cylarix.view3.home.DataItem
import com.cylarix.cylarix.view3.home.HomeDiffCallback
import com.cylarix.cylarix.view3.home.HomeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class AvailableProgramAdapter(
        val clickListener: HomeListener,
        val currency: String,
) : ListAdapter<DataItem, RecyclerView.ViewHolder>(HomeDiffCallback()) {

    /**
     * The last section handed in; filteredChallenges returns an empty list while it is null.
     */
    private var section: StubSection? = null
    /**
     * Coroutines start on the default dispatcher but each switches straight to Main, so filtering
     * and submitList both run on the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)
    var personalSearchString = ""
    var getTagsResponse: GetTagsResponse? = null

    fun addHeaderAndSubmitList(section: StubSection) {
        this.section = section
        adapterScope.launch {
            withContext(Dispatchers.Main) {
                submitList(filteredChallenges())
            }
        }
    }

    /**
     * Does the same work as addHeaderAndSubmitList: stores the section and resubmits its filtered
     * rows.
     */
    fun update(section: StubSection) {
        this.section = section

        adapterScope.launch {
            withContext(Dispatchers.Main) {
                submitList(filteredChallenges())
            }
        }
    }

    /**
     * Rebuilds from the stored section, for example after the search text or tags change;
     * notifyDataSetChanged makes every visible row rebind even when the diff finds no changed
     * items.
     */
    fun update() {
        adapterScope.launch {
            withContext(Dispatchers.Main) {
                this@AvailableProgramAdapter.submitList(filteredChallenges())
                this@AvailableProgramAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Works on a fresh list from HomeStubHelper on each call, so the stored section itself is
     * never narrowed.
     */
    fun filteredChallenges(): List<DataItem> {
        val search = personalSearchString.lowercase()
        if (section != null) {
            var filteredChallenges: List<DataItem> = HomeStubHelper.availableSectionToMixedList(section!!)

            // Section headers always stay; programs must match the search text
            if (search.isNotEmpty() && search.length >= 2) {
                // A one-character search is ignored; the search "ru" keeps a program named
                // "Running" and drops one named "Yoga", while every header stays.
                filteredChallenges = filteredChallenges
                        .filter { it.type == StubHomeRowType.Section || (it.type == StubHomeRowType.Program && it.name.lowercase().contains(search)) }
            }

            // Tag filtering runs after the search filter, and only on personal sections.
            if (section!!.isPersonal) {
                filteredChallenges = filterByTags(filteredChallenges)
            }

            Timber.d("Found ${filteredChallenges.size} items")
            return filteredChallenges
        }

        return mutableListOf<DataItem>()
    }

    /**
     * Keeps section rows and only those programs whose row id is among the program ids of the
     * selected tags; without a tags response the list is returned as it is.
     */
    fun filterByTags(items : List<DataItem>) : List<DataItem> {
        val categories = getTagsResponse?.data?.categories ?: return items

        val selectedTags = categories.flatMap { it.tags }.filter { it.isSelected }
        var applicableChallenges = selectedTags.flatMap { it.predefinedChallengeIds }.distinct()

        // No selected tag restricts anything
        if (applicableChallenges.isEmpty()) return items
        // Row ids carry a "Program-" prefix, so tag ids 12, 12 and 7 become "Program-12" and
        // "Program-7" after distinct.
        applicableChallenges = applicableChallenges.map { "Program-$it" }

        // A header stays even when every program under it is filtered out.
        return items.filter { it.type == StubHomeRowType.Section || applicableChallenges.contains(it.id)}.toMutableList()
    }

    /**
     * Drops the joined programs, matched by id, from the section's available list before
     * resubmitting it.
     */
    fun removeProgramsFromAdapter(listOfJoinedChallenges: ArrayList<String>) {
        section?.setPrograms(ProgramState.Available, section?.getPrograms(ProgramState.Available)?.filter { !listOfJoinedChallenges.contains(it.id) }?.toMutableList() as ArrayList<StubProgram>)
        update(section!!)
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SectionViewHolder -> {
                // Only the top row gets the rounded-top background and no divider.
                val first = position == 0
                val item = getItem(position) as DataItem.SectionItem
                holder.bind(item.section, clickListener, first, getTagsResponse != null, currency)
            }
            is ProgramViewHolder -> {
                val item = getItem(position) as DataItem.ProgramItem
                holder.bind(item.program, clickListener, currency)
            }
        }
    }

    /**
     * Throws for any view type other than the two constants that getItemViewType returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            ITEM_VIEW_TYPE_SECTION -> SectionViewHolder.from(parent)
            ITEM_VIEW_TYPE_PROGRAM -> ProgramViewHolder.from(parent)
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            StubHomeRowType.Section -> {ITEM_VIEW_TYPE_SECTION}
            StubHomeRowType.Program -> {ITEM_VIEW_TYPE_PROGRAM}
        }
    }

    /**
     * Row for one program, with a banner image or text banner, an optional points badge and click
     * handling.
     */
    class ProgramViewHolder private constructor(val binding: View3RowAvailableProgramBinding) :
            RecyclerView.ViewHolder(binding.root) {

        companion object {
            /**
             * Inflated without attaching to the parent, because RecyclerView attaches the row
             * itself.
             */
            fun from(parent: ViewGroup): AvailableProgramAdapter.ProgramViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding =
                        View3RowAvailableProgramBinding.inflate(layoutInflater,
                                parent,
                                false)

                return ProgramViewHolder(binding)
            }
        }

        fun bind(item: StubProgram, clickListener: HomeListener, currency: String) {

            // For a banner type other than Image or Text, neither banner view's visibility is set
            // here, so the row keeps the visibilities from its last bind.
            when(item.bannerInfo.bannerType) {
                StubBannerType.Image -> {
                    binding.imageView.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE, so the hidden text layout still takes up its
                    // space.
                    binding.textBannerLinearLayout.visibility = View.INVISIBLE
                    Glide.with(binding.imageView.context)
                        .load(item.bannerInfo.bannerImage)
                        .into(binding.imageView)
                }
                StubBannerType.Text -> {
                    drawTextBanner(binding, item)
                }
                else -> {}
            }

            // A zero total hides the badge; otherwise the value is truncated, so 12.7 shows as
            // "12" followed by the currency.
            if (item.totalPossibleCurrency == 0f) {
                binding.linearLayoutPoints.visibility = View.GONE
            } else {
                binding.linearLayoutPoints.visibility = View.VISIBLE
                binding.txtPoints.text = "${item.totalPossibleCurrency.toInt()} $currency"
            }

            // Passes the row view along with the program to the listener.
            binding.row.setOnClickListener {
                clickListener.onClickProgram(item, binding.row)
            }
        }

        /**
         * The background tint is chosen in order: the banner's own color, then the brand color for
         * personal programs, then a fixed default.
         */
        fun drawTextBanner(binding: View3RowAvailableProgramBinding, item : StubProgram) {
            binding.imageView.visibility = View.GONE
            binding.textBannerLinearLayout.visibility = View.VISIBLE
            if (!item.bannerInfo.backgroundColor.isNullOrEmpty()) {
                // If the color string can't be parsed, Color.parseColor throws and the fixed
                // default is used instead.
                try {
                    binding.textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor(item.bannerInfo.backgroundColor))
                } catch (e: Exception) {
                    binding.textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#b2c5c9"))
                }
            } else if (item.isPersonal) {
                binding.textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(BrandHelper.getBrandColor())
            } else {
                binding.textBannerLinearLayout.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#b2c5c9"))
            }

            binding.text.text = item.name
            binding.text.setTextColor(
                if (!item.bannerInfo.textColor.isNullOrEmpty() && item.bannerInfo.textColor == "#FFFFFF") {
                    Color.WHITE
                } else {
                    Color.BLACK
                }
            )
        }
    }

    class SectionViewHolder private constructor(val binding: View3RowHomeSectionBinding) :
            RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun from(parent: ViewGroup): SectionViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = View3RowHomeSectionBinding.inflate(layoutInflater, parent, false)

                return SectionViewHolder(binding)
            }
        }

        /**
         * Resets every optional part on each bind, because holders are recycled between headers.
         */
        fun bind(item: StubSection, clickListener: HomeListener, first : Boolean, hasTags: Boolean, currency: String) {
            binding.txtSectionTitle.text = item.name

            binding.txtSectionDescription.visibility = View.GONE
            binding.sectionRewardLayout.visibility = View.GONE
            binding.sectionRewardHiddenLayout.visibility = View.GONE

            val brandColor = BrandHelper.getBrandColor()
            // SRC_ATOP tints the drawn parts of both plus-button backgrounds with the brand color.
            binding.btnPlus.background.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP)
            binding.btnPlus2.background.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP)

            if (first) {
                binding.sectionDivider.visibility = View.GONE
                binding.sectionLayout.setBackgroundResource(R.drawable.material_home_section_rounded_corner_top)
            } else {
                binding.sectionDivider.visibility = View.VISIBLE
                binding.sectionLayout.setBackgroundColor(binding.sectionLayout.resources.getColor(R.color.white))
            }
            binding.btnPlus.visibility = View.GONE
            binding.textPoints.visibility = View.GONE
            binding.availableChallengeLayout.visibility = View.GONE
        }
    }
}
