/*
 * Lists a section's rewards and marks each earned one by comparing its program minimum with a
 * count taken from the section.
 */
package com.cylarix.cylarix.view3.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cylarix.cylarix.network2.SectionRewardV3
import com.cylarix.cylarix.repositories.programs.ProgramState
import com.cylarix.cylarix.repositories.programs.StubSection
import com.ixreria.cylarix.R

/**
 * A home section's rewards: each one with how many completed programs it takes, ticked once the
 * section has that many programs completed (at 100 %).
 */
class SectionRewardsAdapter(val section: StubSection) : RecyclerView.Adapter<SectionRewardsAdapter.RewardViewHolder>() {

    private val rewards = ArrayList<SectionRewardV3>()

    /**
     * Recomputed on every access, which means once per bound row; a null program list counts as 0.
     */
    private val completedPrograms: Int
        get() = section.getPrograms(ProgramState.Completed)?.count { it.progressPercent >= 100 } ?: 0

    /**
     * Replaces the whole list and redraws every row.
     */
    fun addData(rewards: List<SectionRewardV3>) {
        this.rewards.clear()
        this.rewards.addAll(rewards)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder =
        RewardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view3_row_section_reward, parent, false))

    override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
        val reward = rewards[position]
        // A null description shows as an empty string after the minimum.
        holder.txtReward.text = holder.txtReward.context.getString(
            R.string.homepage_section_reward_row, reward.programMinimum, reward.description ?: ""
        )
        // For example, a minimum of 3 with 3 completed programs shows the tick, while 2 hides it.
        // INVISIBLE keeps the icon's space, so rows stay aligned.
        holder.imgRewardEarned.visibility = if (reward.programMinimum <= completedPrograms) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemCount(): Int = rewards.size

    class RewardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtReward: TextView = view.findViewById(R.id.txtReward)
        val imgRewardEarned: ImageView = view.findViewById(R.id.imgRewardEarned)
    }
}
